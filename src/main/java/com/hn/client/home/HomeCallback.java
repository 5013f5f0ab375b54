/*
 * Receives the reply to the order-list request from HomeFragment.loadData and moves it onto the UI
 * thread. A success is wrapped in LoadSuccessTask and a failure in LoadErrorTask; both reach the
 * fragment through this callback's fragment field.
 */
package com.hn.client.home;

import com.hn.client.api.ApiException;
import com.hn.client.api.Callback;
import com.hn.client.api.Result;
import com.hn.client.model.OrderInfo;
import com.hn.client.model.PageResult;

class HomeCallback implements Callback<PageResult<OrderInfo>> {

    final HomeFragment fragment;

    HomeCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onResult(Result<PageResult<OrderInfo>> result) {
        fragment.runOnUiThread(new LoadSuccessTask(this, result));
    }

    @Override
    public void onError(ApiException e) {
        fragment.runOnUiThread(new LoadErrorTask(this, e));
    }
}
