/*
 * Each setter forwards to a framework AlertDialog.Builder and returns this builder for chaining.
 * create() builds the framework dialog, applies the one setting the builder only records, and
 * wraps the result in the app's AlertDialog. show() does the same and then shows that wrapper.
 */
package com.hn.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Chained builder of the app's AlertDialog over the framework builder.
 */
public class AlertDialogBuilder {

    private final android.app.AlertDialog.Builder builder;

    /** Null keeps the theme's default. */
    private Boolean canceledOnTouchOutside = null;

    public AlertDialogBuilder(Context context) {
        builder = new android.app.AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** The button only closes the dialog. */
    public AlertDialogBuilder setNegativeButton(String text) {
        builder.setNegativeButton(text, null);
        return this;
    }

    public AlertDialogBuilder setSingleChoiceItems(String[] items, int checkedItem,
                                                   DialogInterface.OnClickListener listener) {
        builder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * Stored rather than forwarded; create() applies it to the dialog after the framework builder
     * has built it.
     */
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * The framework builder creates a new dialog on each call from its current settings, so
     * calling this twice gives two separate dialogs.
     */
    public AlertDialog create() {
        android.app.AlertDialog dialog = builder.create();
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return new AlertDialog(dialog);
    }

    /**
     * The caller gets back the same shown wrapper, so it can keep a handle on the dialog.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
