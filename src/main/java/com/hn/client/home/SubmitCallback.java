/*
 * Receives the reply to the arrival submitted by HomeFragment.submitArrival and moves it onto the
 * UI thread, in a ResponseTask for a reply or an ErrorTask for a failure.
 */
package com.hn.client.home;

import com.hn.client.api.ApiException;
import com.hn.client.api.Callback;
import com.hn.client.api.Result;

class SubmitCallback implements Callback<Boolean> {

    final HomeFragment fragment;

    SubmitCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Result<Boolean> result) {
        fragment.runOnUiThread(new ResponseTask(this, result));
    }

    @Override
    public void onError(ApiException e) {
        fragment.runOnUiThread(new ErrorTask(this, e));
    }
}
