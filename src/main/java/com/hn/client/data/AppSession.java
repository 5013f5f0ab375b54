/*
 * Keeps one process-wide session object backed by the "app" preferences file, which records the
 * logged-in uid, and hands out per-uid preference stores whose file names are built from that uid.
 * init must run before the first getInstance, because the constructor reads the context that init
 * saved. The current-user and auth getters cache one store each and rebuild it when the stored uid
 * changes. The other getters build a new store unless the matching field is already set for that
 * uid.
 */
package com.hn.client.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.hn.prefs.PrefsWrapper;
import com.hn.client.storage.prefs.AppStore;
import com.hn.client.storage.prefs.AuthStore;
import com.hn.client.storage.prefs.UserStore;
import com.hn.util.StringUtils;

public class AppSession
{
    /**
     * Holds the application context rather than the caller's, so the singleton keeps no activity
     * alive.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static AppSession instance;

    /**
     * The second null test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession(appContext);
                }
            }
        }
        return instance;
    }

    private PrefsWrapper prefs;

    private AppSession(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        this.prefs = new PrefsWrapper(sp);
    }

    public String getLoginUid() {
        return prefs.getString("login_uid", null);
    }

    public void setLoginUid(String uid) {
        prefs.putString("login_uid", uid);
    }

    private UserStore userStore;

    public UserStore getCurrentUserStore() {
        String uid = getLoginUid();
        // A blank or missing uid maps to the guest store on file "uid_-1", so this method never
        // returns null.
        if (StringUtils.isBlank(uid)) uid = "-1";
        // Rebuilds when the cached store belongs to another uid. For example, with a store cached
        // for "7" and the login now "9", it builds a new store on file "uid_9".
        if (userStore == null || (uid != null && !uid.equals(userStore.getUid()))) {
            userStore = createUserStore(uid);
        }
        return userStore;
    }

    /**
     * Returns the cached store only when one exists and its uid equals uid; otherwise it builds a
     * new store on every call and does not cache it. With a null uid and a cached store present,
     * the cached one is returned.
     */
    public UserStore getUserStore(String uid) {
        if (userStore == null || (uid != null && !uid.equals(userStore.getUid())))
            return createUserStore(uid);
        return userStore;
    }

    /**
     * Each call opens the file "uid_" + uid and writes the uid into it, so a null uid gives the
     * file "uid_null".
     */
    public UserStore createUserStore(String uid) {
        UserStore store = new UserStore(appContext, "uid_" + uid);
        store.setUid(uid);
        return store;
    }

    private AuthStore authStore;

    public AuthStore getCurrentAuthStore() {
        String uid = getLoginUid();
        // Unlike the user store there is no guest fallback: this returns null when nobody is
        // logged in.
        if (StringUtils.isBlank(uid)) return null;

        if (authStore == null || (uid != null && !uid.equals(authStore.getUid()))) {
            authStore = new AuthStore(appContext, "auth_tonken_uid_" + uid);
            authStore.setUid(uid);
        }

        return authStore;
    }

    /**
     * Writes the token and uid into the same per-uid file that getCurrentAuthStore reads, so a
     * later call there sees this token.
     */
    public AuthStore createAuthStore(String uid, String authToken) {
        AuthStore store = new AuthStore(appContext, "auth_tonken_uid_" + uid);
        store.setAuthToken(authToken);
        store.setUid(uid);
        return store;
    }

    public AppStore createAppStore(String uid) {
        AppStore store = new AppStore(appContext, "user_app_uid_" + uid);
        store.setUid(uid);
        return store;
    }

    private AppStore appStore;

    /**
     * Builds a store on the file "user_app_uid_" + uid unless the appStore field is set and its
     * uid matches.
     */
    public AppStore getAppStore(String uid) {
        if (appStore == null || (uid != null && !uid.equals(appStore.getUid()))) {
            return createAppStore(uid);
        }
        return appStore;
    }
}
