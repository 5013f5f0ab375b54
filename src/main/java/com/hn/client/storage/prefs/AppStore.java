/*
 * Wraps one per-user preferences file holding the uid that owns it and the working mode flag. The
 * flag defaults to false when it was never written, which makes CoreService use its longer
 * four-minute interval.
 */
package com.hn.client.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hn.prefs.PrefsWrapper;

public class AppStore {

    private PrefsWrapper prefs;

    public AppStore(Context context, String storeName) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        this.prefs = new PrefsWrapper(sp);
    }

    public String getUid() {
        return prefs.getString("uid", null);
    }

    public void setUid(String uid) {
        this.prefs.putString("uid", uid);
    }

    public boolean isWorkingMode() {
        return prefs.getBoolean("working_mode", false);
    }

    public void setWorkingMode(boolean value) {
        this.prefs.putBoolean("working_mode", value);
    }

}
