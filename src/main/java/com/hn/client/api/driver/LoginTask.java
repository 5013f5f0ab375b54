/*
 * Runnable that holds the phone number, raw password and callback until the executor runs it, then
 * calls LoginApi.doLogin, where the password is encrypted.
 */
package com.hn.client.api.driver;

import com.hn.client.api.Callback;

class LoginTask implements Runnable {
    final LoginApi owner;
    final String phone;
    final String password;
    final Callback callback;

    LoginTask(LoginApi owner, String phone, String password, Callback callback) {
        this.owner = owner;
        this.phone = phone;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.doLogin(phone, password, callback);
    }
}
