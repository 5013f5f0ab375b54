/*
 * Logs a driver in. login queues a LoginTask that calls doLogin on the executor, which sends the
 * phone number and encrypted password. On code 200000 it parses UserInfo, stores user_id as a
 * common parameter, and saves the login in UserSession. It also copies the name and phone into
 * that user's UserStore before reporting. Other codes report null data, and any exception is
 * reported through onError.
 */
package com.hn.client.api.driver;

import com.hn.app.net.RequestParam;
import com.hn.app.crypto.PasswordEncryptor;
import com.hn.log.CrashLogger;
import com.hn.client.api.ApiException;
import com.hn.client.api.ApiFormatException;
import com.hn.client.api.ApiResponse;
import com.hn.client.api.BaseApi;
import com.hn.client.api.Callback;
import com.hn.client.api.Session;
import com.hn.client.model.UserInfo;
import com.hn.client.data.AppSession;
import com.hn.client.storage.prefs.UserStore;
import com.hn.client.session.UserSession;
import com.hn.util.StringUtils;

import org.json.JSONObject;

public class LoginApi extends BaseApi {

    public LoginApi(Session session) {
        super(session);
    }

    public void login(String userPhone, String password, Callback<UserInfo> callback) {
        Runnable task = new LoginTask(this, userPhone, password, callback);
        execute(task);
    }

    final void doLogin(String userPhone, String password, Callback<UserInfo> callback) {
        try {
            RequestParam[] params = withCommonParams(
                "phonenumber", userPhone,
                "password", PasswordEncryptor.encrypt(password)
            );
            final ApiResponse result = sendRequest(buildUrl("LoginApi.login"), params);
            int resultCode = result.getResultCode();
            // Only 200000 counts as success; any other code, including -1 for a missing code,
            // reports null data.
            if (resultCode == 200000) {
                JSONObject json = result.getData();
                UserInfo userInfo = UserInfo.fromJson(json);
                if (userInfo == null) {
                    throw new ApiFormatException();
                }
                String userId = userInfo.getUserId();
                String authToken = userInfo.getAuthToken();
                // Both values must be non-empty before anything is stored, so a partial response
                // writes no login state here.
                if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(authToken)) {
                    throw new ApiFormatException();
                }
                // From here on, every request built with withCommonParams carries this user_id,
                // whatever its session.
                BaseApi.putCommonParam("user_id", userId);
                UserSession.getInstance().saveLogin(userId, authToken);
                UserStore userStore = AppSession.getInstance().getUserStore(userId);
                String userName = userInfo.getUserName();
                String phoneNumber = userInfo.getPhoneNumber();
                userStore.setUserName(userName);
                userStore.setPhoneNumber(phoneNumber);
                notifyResult(result.getResultCode(), userInfo, callback);
            } else {
                notifyResult(result.getResultCode(), null, callback);
            }
        } catch (Exception e) {
            CrashLogger.log(e);
            notifyError(new ApiException(e), callback);
        }
    }
}
