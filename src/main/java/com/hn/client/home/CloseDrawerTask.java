/*
 * Runs shortly after HomeFragment.closeDrawer. It shows again the close button that closeDrawer
 * hid, then closes the left drawer.
 */
package com.hn.client.home;

import android.view.Gravity;
import android.view.View;

class CloseDrawerTask implements Runnable{

	final HomeFragment fragment;
	
	CloseDrawerTask(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.closeButton.setVisibility(View.VISIBLE);
		fragment.drawerLayout.closeDrawer(Gravity.LEFT);
	}

}
