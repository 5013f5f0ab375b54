/*
 * Shows centered short toasts built from a custom layout. It remembers the last toast through a
 * weak reference so that a later call can cancel it before showing the next one.
 */
package com.hn.client.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hn.client.driver.R;

import java.lang.ref.WeakReference;

public class ToastHelper {

    /**
     * Weak so that a remembered toast, and the context its view holds, can still be
     * garbage-collected; get() then returns null and the cancel step is skipped.
     */
    private static WeakReference<Toast> lastToast = null;

    public static Toast showToast(Context context, String text, boolean cancelLastToast) {
        View layout = LayoutInflater.from(context).inflate(R.layout.main_toast_layout, null);
        TextView toastText = layout.findViewById(R.id.toast_text);
        toastText.setText(text);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        // The two-argument overload passes false, so only explicit callers replace a toast already
        // on screen. Either way, the new toast becomes the remembered one.
        if (cancelLastToast && lastToast != null) {
            Toast lt = lastToast.get();
            if (lt != null) lt.cancel();
        }
        lastToast = new WeakReference<Toast>(toast);

        toast.show();
        return toast;
    }

    public static Toast showToast(Context context, String text) {
        return showToast(context, text, false);
    }

}
