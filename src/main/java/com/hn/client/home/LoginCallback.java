/*
 * Callback for the login API that forwards both outcomes to LoginFragment through its
 * runOnUiThread. A result is wrapped in LoginSuccessTask and an error in LoginErrorTask, so the
 * fragment's handlers run on the UI thread where they can touch views.
 */
package com.hn.client.home;

import com.hn.client.api.ApiException;
import com.hn.client.api.Callback;
import com.hn.client.api.Result;
import com.hn.client.model.UserInfo;

class LoginCallback implements Callback<UserInfo> {
    final LoginFragment owner;

    LoginCallback(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Result<UserInfo> result) {
        owner.runOnUiThread(new LoginSuccessTask(this, result));
    }

    @Override
    public void onError(ApiException e) {
        owner.runOnUiThread(new LoginErrorTask(this, e));
    }
}
