/*
 * Receives the server's answer to one location report from CoreService and keeps the reported
 * location with it. Neither a result with code 200000 nor an error changes any state here.
 */
package com.hn.client.service;

import com.amap.api.location.AMapLocation;
import com.hn.client.api.ApiException;
import com.hn.client.api.Callback;
import com.hn.client.api.Result;

final class LocationReportCallback implements Callback<Boolean> {

    private final AMapLocation location;

    public LocationReportCallback(AMapLocation location) {
        this.location = location;
    }

    @Override
    public void onResult(Result<Boolean> result) {
        if (result.code == 200000) {

        }
    }

    @Override
    public void onError(ApiException error) {

    }
}
