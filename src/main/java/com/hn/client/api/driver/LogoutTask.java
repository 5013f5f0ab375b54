/*
 * Runnable that holds a callback until the executor runs it, then calls LogoutApi.doLogout with
 * it.
 */
package com.hn.client.api.driver;

import com.hn.client.api.Callback;

class LogoutTask implements Runnable {
    final LogoutApi owner;
    final Callback callback;

    LogoutTask(LogoutApi owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.doLogout(callback);
    }
}
