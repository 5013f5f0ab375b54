/*
 * Runnable that holds a callback until the executor runs it, then calls OrderApi.fetchOrders with
 * it.
 */
package com.hn.client.api.driver;

import com.hn.client.api.Callback;

class OrderListTask implements Runnable {
    final OrderApi owner;
    final Callback callback;

    OrderListTask(OrderApi owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.fetchOrders(callback);
    }
}
