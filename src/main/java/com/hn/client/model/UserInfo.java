/*
 * Holds the login reply for one user: id, auth token, phone number and user name, each read by
 * fromJson as a required string. If any of the four keys is missing, fromJson logs the exception
 * and returns null rather than a partial user.
 */
package com.hn.client.model;

import org.json.JSONObject;

import com.hn.log.CrashLogger;

public class UserInfo
{
    private String userId;
    private String authToken;
    private String phoneNumber;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public static UserInfo fromJson(JSONObject json) {
        try {
            UserInfo info = new UserInfo();
            info.userId = json.getString("user_id");
            info.authToken = json.getString("auth_token");
            info.phoneNumber = json.getString("phonenumber");
            info.userName = json.getString("username");

            return info;
        } catch (Exception e) {
            CrashLogger.log(e);
            return null;
        }
    }
}
