// Stand-in for the Umeng analytics agent. The analytics service is not rebuilt, so every call
// does nothing.
package com.umeng.analytics;

import android.content.Context;

/** Analytics entry points; all no-ops. */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
