// Stand-in for the Umeng update agent: checks synchronously whether the version named by the
// system property "umeng.update.version" is newer than the app's own versionName.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Update checks and the update dialog. */
public final class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    /** Sets the listener told of check results; null for none. */
    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Checks for an update now and reports the result to the listener (and dialog). */
    public static void forceUpdate(Context context) {
        int status;
        UpdateResponse response = null;
        String latest = System.getProperty("umeng.update.version");
        if (updateOnlyWifi && !isWifi(context)) {
            status = 2;
        } else if (latest != null && compareVersions(latest, ownVersion(context)) > 0) {
            status = 0;
            response = new UpdateResponse(latest);
        } else {
            status = 1;
        }
        if (updateListener != null) {
            updateListener.onUpdateReturned(status, response);
        }
        if (status == 0 && updateAutoPopup) {
            showUpdateDialog(context, response);
        }
    }

    /** Shows a dialog naming the newer version, with one button that dismisses it. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本: " + (response != null ? response.version : ""))
                .setPositiveButton("确定", null)
                .show();
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String ownVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares dot-separated version names numerically; missing or non-numeric parts are 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b != null ? b.trim().split("\\.") : new String[0];
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String s = parts[i].trim();
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }
}
