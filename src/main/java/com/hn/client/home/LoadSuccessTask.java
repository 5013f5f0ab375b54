/*
 * Runs on the UI thread for HomeCallback.onResult and passes the result to HomeFragment.onResult;
 * because the type is raw, the payload's type is not checked here.
 */
package com.hn.client.home;

import com.hn.client.api.Result;

class LoadSuccessTask implements Runnable {

    final HomeCallback callback;

    final Result result;

    LoadSuccessTask(HomeCallback callback, Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.fragment.onResult(result);
    }
}
