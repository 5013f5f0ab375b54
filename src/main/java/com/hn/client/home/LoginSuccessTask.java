/*
 * Runnable that, when run, passes the stored login Result to onLoginResult of the LoginFragment
 * behind its LoginCallback.
 */
package com.hn.client.home;

import com.hn.client.api.Result;
import com.hn.client.model.UserInfo;

class LoginSuccessTask implements Runnable {
    final LoginCallback callback;
    final Result<UserInfo> response;

    LoginSuccessTask(LoginCallback callback, Result<UserInfo> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.owner.onLoginResult(response);
    }
}
