/*
 * Positive-button listener for the dialog in HomeFragment.confirmLogout. A click runs logoutNow,
 * which ends the session and opens the login screen.
 */
package com.hn.client.home;

import android.content.DialogInterface;

class LogoutDialogListener implements DialogInterface.OnClickListener {

    final HomeFragment fragment;

    LogoutDialogListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.logoutNow();
    }
}
