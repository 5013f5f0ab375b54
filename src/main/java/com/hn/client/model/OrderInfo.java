/*
 * Holds one order's serial number and its delivery and receiver cities, all filled from a JSON
 * object by fromJson. A missing key makes fromJson log the exception and return null instead of a
 * partly filled object.
 */
package com.hn.client.model;

import org.json.JSONObject;

import com.hn.log.CrashLogger;

public class OrderInfo
{
    private String orderSn;
    private String receiverCity;
    private String deliveryCity;

    public String getReceiverCity() {
        return receiverCity;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public static OrderInfo fromJson(JSONObject json) {
        try {
            OrderInfo o = new OrderInfo();
            o.orderSn = json.getString("order_sn");
            o.deliveryCity = json.getString("delivery_city");
            o.receiverCity = json.getString("receiver_city");
            return o;
        } catch (Exception e) {
            CrashLogger.log(e);
            return null;
        }
    }
}
