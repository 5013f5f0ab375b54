/*
 * Wraps one per-user preferences file holding the owning uid and the auth token. getAuthToken
 * wraps the stored token in a new Session on each call and passes null when no token was saved, so
 * callers always receive a Session object.
 */
package com.hn.client.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hn.prefs.PrefsWrapper;
import com.hn.client.api.Session;

public class AuthStore {

    private PrefsWrapper prefs;

    public AuthStore(Context context, String storeName) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        this.prefs = new PrefsWrapper(sp);
    }

    public void setAuthToken(String authToken) {
        this.prefs.putString("auth_token", authToken);
    }

    public String getUid() {
        return prefs.getString("uid", null);
    }

    public void setUid(String uid) {
        this.prefs.putString("uid", uid);
    }

    public Session getAuthToken() {
        String authToken = prefs.getString("auth_token", null);
        return new Session(authToken);
    }

}
