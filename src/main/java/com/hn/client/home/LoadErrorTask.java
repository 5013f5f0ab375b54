/*
 * Runs on the UI thread for HomeCallback.onError and passes the error to
 * HomeFragment.showLoadError, which shows the retry view.
 */
package com.hn.client.home;

import com.hn.client.api.ApiException;

class LoadErrorTask implements Runnable {

    final HomeCallback callback;

    final ApiException error;

    LoadErrorTask(HomeCallback callback,ApiException error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
    public void run() {
        callback.fragment.showLoadError(error);
    }
}
