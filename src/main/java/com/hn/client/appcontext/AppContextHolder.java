/*
 * Stores the application context obtained from the Context given to init, not that Context itself.
 */
package com.hn.client.appcontext;

import android.content.Context;

public class AppContextHolder {

    private static AppContextHolder instance = null;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
