package com.hn.client.api.driver;

import com.hn.client.api.Callback;

/**
 * Holds the arguments so doPostLocation runs later, when the executor runs this task; the
 * raw-typed callback passes through unchanged.
 */
class PostLocationTask implements Runnable {
    final LocationApi owner;
    final double longitude;
    final double latitude;
    final long time;
    final String address;
    final String desc;
    final String site;
    final String goods;
    final Callback callback;

    PostLocationTask(LocationApi owner, double longitude, double latitude, long time, String address, String desc, String site, String goods, Callback callback) {
        this.owner = owner;
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = time;
        this.address = address;
        this.desc = desc;
        this.site = site;
        this.goods = goods;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.doPostLocation(longitude, latitude, time, address, desc, site, goods, callback);
    }
}
