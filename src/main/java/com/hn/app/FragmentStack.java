package com.hn.app;

import android.app.Activity;

/**
 * Shows one fragment at a time in a container of its activity.
 */
public class FragmentStack {

    private final Activity activity;

    private UIFragment shown;

    FragmentStack(Activity activity) {
        this.activity = activity;
    }

    /** Replaces whatever the container shows with the fragment. */
    public void show(int containerId, UIFragment fragment) {
        activity.getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        shown = fragment;
    }

    public UIFragment getShown() {
        return shown;
    }
}
