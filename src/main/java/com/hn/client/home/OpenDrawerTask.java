/*
 * Runs shortly after HomeFragment.onClick hides the title-bar button. It shows that button again
 * and opens the left drawer.
 */
package com.hn.client.home;

import android.view.Gravity;
import android.view.View;

class OpenDrawerTask implements Runnable {

    final HomeFragment fragment;

    OpenDrawerTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.titleBarLeft.setVisibility(View.VISIBLE);
        fragment.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
