/*
 * Runnable that captures every argument of LocationApi.postLocation at call time, so the executor
 * can later run doPostLocation with the same values; the coordinates and time are copied as
 * primitives and the strings by reference.
 */
package com.hn.client.api.driver;

import com.hn.client.api.Callback;

class PostLocationTask implements Runnable {
    final LocationApi owner;
    final double longitude;
    final double latitude;
    final long time;
    final String province;
    final String city;
    final String district;
    final String address;
    final Callback callback;

    PostLocationTask(LocationApi owner, double longitude, double latitude, long time, String province, String city, String district, String address, Callback callback) {
        this.owner = owner;
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = time;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.doPostLocation(longitude, latitude, time, province, city, district, address, callback);
    }
}
