/*
 * A process-wide singleton over the login state stored in AppSession: the stored login uid marks
 * who is logged in and is the key for that user's stores. saveLogin writes the auth store,
 * installs a Session that carries the token, creates the user store and records the uid last.
 * logout clears the uid and the current Session but leaves the stores in place.
 */
package com.hn.client.session;

import android.content.Context;

import com.hn.client.api.Session;
import com.hn.client.data.AppSession;

public class UserSession {

    private static UserSession instance = null;

    public static UserSession getInstance() {
        if (instance == null) {
            // Lazy creation with a double check; the outer check skips the lock once the instance
            // exists.
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private UserSession() {}

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 判断当前用户是否已登录
     */
    public boolean isLoggedIn() {
        String currentUid = AppSession.getInstance().getLoginUid();
        // A uid that is empty or only whitespace counts as logged out, the same rule getLoginUid
        // applies.
        return (currentUid != null && currentUid.trim().length() > 0);
    }

    /**
     * Returns the stored login uid, or null when it is missing or blank.
     */
    public String getLoginUid() {
        // Uses the same instance lock as saveLogin, so the uid is read before or after a whole
        // save, never in the middle of one.
        synchronized (this) {
            String currentUid = AppSession.getInstance().getLoginUid();
            if (currentUid == null || currentUid.trim().length() == 0) {
                return null;
            }
            return currentUid;
        }
    }

    /**
     * 保存登录信息
     */
    public void saveLogin(String uid, String token) {
        synchronized (this) {
            // authentication store
            AppSession.getInstance().createAuthStore(uid, token).setAuthToken(token);
            // Makes a Session with this token the current one; logout sets it back to null.
            Session.setCurrent(new Session(token));

            // user store
            AppSession.getInstance().createUserStore(uid);

            // save current uid
            AppSession.getInstance().setLoginUid(uid);
        }
    }

    /**
     * 注销用户
     */
    public void logout() {
        // Only the uid and the current Session are cleared; the auth and user stores that
        // saveLogin wrote are not removed here.
        AppSession.getInstance().setLoginUid(null);
        Session.setCurrent(null);
    }
}
