/*
 * Turns a JSON response envelope into plain fields: request and response ids, request time and
 * checksum, plus the numeric result code, a data object and an extra object from the nested
 * result_data object. The String overload parses the text and hands it to the JSONObject overload.
 * Both return null rather than throwing on any failure.
 */
package com.hn.client.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    private int resultCode;
    private JSONObject data;
    private JSONObject extra;
    private String requestId;
    private String responseId;
    private long requestTime;
    private String checkSum;
    private String rawJson;

    public static ApiResponse parse(JSONObject json) {
        ApiResponse response = null;
        try {
            if (json != null) {
                response = new ApiResponse();
                response.rawJson = json.toString();
                response.requestId = json.optString("request_id", null);
                response.responseId = json.optString("response_id", null);
                response.requestTime = json.optLong("request_time", 0);
                JSONObject resultData = json.optJSONObject("result_data");
                    if (resultData != null) {
                        // getJSONObject throws when result_code is missing, and the catch turns
                        // that into a null response; a result_code without code gives -1.
                        JSONObject resultCode = resultData.getJSONObject("result_code");
                        response.resultCode = resultCode.optInt("code", -1);
                        // get throws when data is absent, so that also yields null; a data value
                        // that is neither object nor array leaves data null.
                        Object dataObj = resultData.get("data");
                            if (dataObj instanceof JSONObject) {
                                response.data = (JSONObject) dataObj;
                            } else if (dataObj instanceof JSONArray) {
                                // Array payloads are wrapped under a "data" key
                                response.data = new JSONObject().put("data", dataObj);
                            }

                        response.extra = resultData.optJSONObject("extra");
                    }
                response.checkSum = json.optString("check_sum");

            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public static ApiResponse parse(String jsonStr) {
        ApiResponse response = null;
        try {
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                response = parse(jsonObj);
            }
        } catch (Exception e) {
            // Malformed text is only printed here, and null is returned.
            e.printStackTrace();
        }
        return response;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Stays 0 when the envelope had no result_data.
     */
    public int getResultCode() {
        return resultCode;
    }
}
