/*
 * Reads go straight to the SharedPreferences. Each put opens its own editor and applies it, which
 * changes memory at once and writes to disk in the background, so a read right after a put sees
 * the new value.
 */
package com.hn.prefs;

import android.content.SharedPreferences;

/**
 * Reads and writes single values of a SharedPreferences file.
 */
public class PrefsWrapper {

    private final SharedPreferences prefs;

    public PrefsWrapper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
