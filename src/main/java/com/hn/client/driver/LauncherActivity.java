/*
 * Splash screen that goes full screen without a title bar and shows the splash drawable as the
 * window background. After one second it hands off to SplashNavigator, which opens the next screen
 * and finishes this activity.
 */
package com.hn.client.driver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // No content view is set; the splash consists only of the window background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                getResources().getDrawable(
                        R.drawable.splash_bg));

        scheduleNavigation();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the Back key release keeps the user on the splash until the delayed navigation
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void scheduleNavigation() {
        // The Handler is created on the UI thread, so the navigator runs there 1000 ms later.
        new Handler().postDelayed(new SplashNavigator(this), 1000);
    }

}
