package com.hn.app;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Activity that shows fragments through its FragmentStack and lets the shown fragment see key-ups
 * first.
 */
public class BaseActivity extends Activity {

    private FragmentStack fragmentStack;

    public FragmentStack getFragmentStack() {
        if (fragmentStack == null) {
            fragmentStack = new FragmentStack(this);
        }
        return fragmentStack;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        UIFragment shown = getFragmentStack().getShown();
        if (shown != null && shown.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
