/*
 * Positive-button listener for the prompt from HomeFragment.showWorkingModeDialog; a click turns
 * working mode on through setWorkingMode(true).
 */
package com.hn.client.home;

import android.content.DialogInterface;

class WorkingModeDialogListener implements DialogInterface.OnClickListener {

    final HomeFragment fragment;

    WorkingModeDialogListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.setWorkingMode(true);
    }
}
