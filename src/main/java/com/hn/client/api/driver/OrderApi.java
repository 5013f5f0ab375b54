/*
 * Fetches the driver's order list and reports arrival at an order. Each public method queues a
 * task whose run calls the matching worker method on the executor. fetchOrders goes through
 * fetchResult, so its parameters become URL path segments, and on code 200000 it parses a
 * PageResult of OrderInfo. markDriverArrived goes through sendRequest and reports TRUE with
 * whatever code came back.
 */
package com.hn.client.api.driver;

import com.hn.app.net.RequestParam;
import com.hn.log.CrashLogger;
import com.hn.client.api.ApiException;
import com.hn.client.api.ApiFormatException;
import com.hn.client.api.ApiResponse;
import com.hn.client.api.BaseApi;
import com.hn.client.api.Callback;
import com.hn.client.api.Session;
import com.hn.client.model.OrderInfo;
import com.hn.client.model.PageResult;

import org.json.JSONObject;

public class OrderApi extends BaseApi {

    public OrderApi(Session session) {
        super(session);
    }

    public void getOrders(Callback<PageResult<OrderInfo>> callback) {
        Runnable task = new OrderListTask(this, callback);
        execute(task);
    }

    final void fetchOrders(Callback<PageResult<OrderInfo>> callback) {
        try {
            RequestParam[] params = withCommonParams((RequestParam[]) null);
            final ApiResponse result = fetchResult(buildUrl("OrderApi.getOrders"), params);
            int resultCode = result.getResultCode();
            if (resultCode == 200000) {
                JSONObject json = result.getData();
                // When the server sent an array, the data object holds it wrapped under a data key
                // by ApiResponse; a null parse result is reported through onError as a format
                // error.
                PageResult<OrderInfo> pageResult = PageResult.parse(OrderInfo.class, json);
                if (pageResult == null) {
                    throw new ApiFormatException();
                }
                notifyResult(result.getResultCode(), pageResult, callback);
            } else {
                // Codes other than success carry null data.
                notifyResult(result.getResultCode(), null, callback);
            }
        } catch (Exception e) {
            CrashLogger.log(e);
            notifyError(new ApiException(e), callback);
        }
    }

    public void driverArrived(String orderSn, Callback<Boolean> callback) {
        Runnable task = new DriverArrivedTask(this, orderSn, callback);
        execute(task);
    }

    final void markDriverArrived(String orderSn, Callback<Boolean> callback) {
        try {
            RequestParam[] params = withCommonParams("order_sn", orderSn);
            final ApiResponse result = sendRequest(buildUrl("OrderApi.driverArrived"), params);
            // TRUE is reported for any code, so callers must check code to learn whether the
            // server accepted it.
            notifyResult(result.getResultCode(), Boolean.TRUE, callback);
        } catch (Exception e) {
            CrashLogger.log(e);
            notifyError(new ApiException(e), callback);
        }
    }
}
