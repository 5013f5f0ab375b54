/*
 * Shows toasts for network trouble. The check methods return whether a network is available and
 * show the given or default text only when it is not. showToastOnFailure shows the default message
 * without reading the error it receives.
 */
package com.hn.client.ui;

import android.content.Context;

import com.hn.app.net.NetworkUtils;
import com.hn.client.api.ApiException;

public class NetworkHelper {

    public static boolean checkNetworkAndToast(Context context, String text) {
        boolean result = NetworkUtils.isNetworkAvailable(context);
        if (!result) ToastHelper.showToast(context, text);
        return result;
    }

    public static boolean checkNetworkWithDefaultToast(Context context) {
        return checkNetworkAndToast(context, "网络错误,请检查网络设置");
    }

    public static void showToastOnFailure(Context context, ApiException error,
                                          String defaultMessage) {
        ToastHelper.showToast(context, defaultMessage);
    }

    public static void showRetryToast(Context context, ApiException error) {
        showToastOnFailure(context, error, "网络不给力，请重试!");
    }

}
