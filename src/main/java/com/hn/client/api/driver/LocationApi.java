/*
 * Posts a location fix for the current driver. postLocation queues a PostLocationTask, whose run
 * calls doPostLocation on the executor. That method builds the parameters, sends them through
 * sendRequest and reports the result code with TRUE, or an ApiException on any failure.
 */
package com.hn.client.api.driver;

import com.hn.log.CrashLogger;
import com.hn.app.net.RequestParam;
import com.hn.client.api.ApiException;
import com.hn.client.api.ApiResponse;
import com.hn.client.api.BaseApi;
import com.hn.client.api.Callback;
import com.hn.client.api.Session;
import com.hn.util.StringUtils;

public class LocationApi extends BaseApi {

    public LocationApi(Session session) {
        super(session);
    }

    public void postLocation(double longitude, double latitude, long time, String province, String city, String district, String address, Callback<Boolean> callback) {
        Runnable task = new PostLocationTask(this, longitude, latitude, time, province, city, district, address, callback);
        execute(task);
    }

    final void doPostLocation(double longitude, double latitude, long time, String province, String city, String district, String address, Callback<Boolean> callback) {
        try {
            // The title is the four text fields joined with "|"
            StringBuilder titleBuf = new StringBuilder();
            // An empty or null part adds nothing but keeps its separator, so the title always has
            // three bars; province A, null city, district C and address D give A||C|D.
            if (StringUtils.isEmpty(province)) {
                titleBuf.append("");
            } else {
                titleBuf.append(province);
            }
            titleBuf.append("|");
            if (StringUtils.isEmpty(city)) {
                titleBuf.append("");
            } else {
                titleBuf.append(city);
            }
            titleBuf.append("|");
            if (StringUtils.isEmpty(district)) {
                titleBuf.append("");
            } else {
                titleBuf.append(district);
            }
            titleBuf.append("|");
            if (StringUtils.isEmpty(address)) {
                titleBuf.append("");
            } else {
                titleBuf.append(address);
            }
            String title = titleBuf.toString();
            // The numbers are sent as Java decimal text, so a longitude of 116.4 is sent as 116.4;
            // auth_token and user_id come before these.
            RequestParam[] params = withCommonParams(
                    "longitude", String.valueOf(longitude),
                    "latitude", String.valueOf(latitude),
                    "get_time", String.valueOf(time),
                    "title", title
            );
            final ApiResponse result = sendRequest(buildUrl("LocationApi.postLocation"), params);
            // The data is TRUE whatever the code, so callers must check code; a null response from
            // parse makes getResultCode throw, and onError reports it.
            notifyResult(result.getResultCode(), Boolean.TRUE, callback);
        } catch (Exception e) {
            CrashLogger.log(e);
            notifyError(new ApiException(e), callback);
        }
    }
}
