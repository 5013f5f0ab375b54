/*
 * Wraps one per-user preferences file holding the owning uid, user name and phone number; each
 * getter returns null until its setter has run. AppSession names the file "uid_" plus the uid and
 * uses "-1" for the guest, so guest data stays apart from any logged-in user's data.
 */
package com.hn.client.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hn.prefs.PrefsWrapper;

public class UserStore {

    private PrefsWrapper prefs;

    public UserStore(Context context, String storeName) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        this.prefs = new PrefsWrapper(sp);
    }

    public String getUid() {
        return prefs.getString("uid", null);
    }

    public void setUid(String uid) {
        this.prefs.putString("uid", uid);
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public void setUserName(String userName) {
        this.prefs.putString("user_name", userName);
    }

    public String getPhoneNumber() {
        return prefs.getString("phone_number", null);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.prefs.putString("phone_number", phoneNumber);
    }

}
