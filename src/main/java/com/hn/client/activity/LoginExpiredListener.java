package com.hn.client.activity;

import android.content.DialogInterface;

/**
 * OK on the login-expired dialog logs out and opens the login screen.
 */
class LoginExpiredListener implements DialogInterface.OnClickListener {

    final AppActivity activity;

    LoginExpiredListener(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
