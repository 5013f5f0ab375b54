/*
 * Runnable that, when run, passes the stored ApiException to onLoginError of the LoginFragment
 * behind the callback.
 */
package com.hn.client.home;

import com.hn.client.api.ApiException;

class LoginErrorTask implements Runnable {
    final LoginCallback callback;
    final ApiException error;

    LoginErrorTask(LoginCallback callback, ApiException e) {
        this.callback = callback;
        this.error = e;
    }

    @Override
    public void run() {
        callback.owner.onLoginError(error);
    }
}
