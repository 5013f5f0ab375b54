/*
 * Logs the driver out. logout queues a LogoutTask whose run calls doLogout, which sends only the
 * common auth_token and user_id parameters and reports the result code with null data, or the
 * failure through onError.
 */
package com.hn.client.api.driver;

import com.hn.app.net.RequestParam;
import com.hn.log.CrashLogger;
import com.hn.client.api.ApiException;
import com.hn.client.api.ApiResponse;
import com.hn.client.api.BaseApi;
import com.hn.client.api.Callback;
import com.hn.client.api.Session;

public class LogoutApi extends BaseApi {

    public LogoutApi(Session session) {
        super(session);
    }

    public void logout(Callback<Boolean> callback) {
        Runnable task = new LogoutTask(this, callback);
        execute(task);
    }

    final void doLogout(Callback<Boolean> callback) {
        try {
            // The cast selects the RequestParam overload, because a bare null would be ambiguous
            // with the String one.
            RequestParam[] params = withCommonParams((RequestParam[]) null);
            final ApiResponse result = sendRequest(buildUrl("LogoutApi.logout"), params);
            notifyResult(result.getResultCode(), null, callback);
        } catch (Exception e) {
            CrashLogger.log(e);
            notifyError(new ApiException(e), callback);
        }
    }
}
