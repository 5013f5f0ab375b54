/*
 * Runnable posted by LauncherActivity that opens HomeFragment when UserSession reports a login and
 * LoginFragment otherwise. It then finishes the splash with a fade transition.
 */
package com.hn.client.driver;

import com.hn.client.activity.ActivityLauncher;
import com.hn.client.home.HomeFragment;
import com.hn.client.home.LoginFragment;
import com.hn.client.session.UserSession;

class SplashNavigator implements Runnable {

    final LauncherActivity activity;

    SplashNavigator(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (UserSession.getInstance().isLoggedIn()) {

            ActivityLauncher.startFragmentActivity(activity, HomeFragment.class);
        } else {

            ActivityLauncher.startFragmentActivity(activity, LoginFragment.class);
        }
        activity.finish();
        // overridePendingTransition has to follow the start or finish call whose animation it
        // replaces.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
