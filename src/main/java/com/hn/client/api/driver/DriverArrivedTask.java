/*
 * Runnable that keeps an order number and callback until the executor runs it, then calls
 * OrderApi.markDriverArrived with them.
 */
package com.hn.client.api.driver;

import com.hn.client.api.Callback;

class DriverArrivedTask implements Runnable {
    final OrderApi owner;
    final String orderSn;
    final Callback callback;

    DriverArrivedTask(OrderApi owner, String orderSn, Callback callback) {
        this.owner = owner;
        this.orderSn = orderSn;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.markDriverArrived(orderSn, callback);
    }
}
