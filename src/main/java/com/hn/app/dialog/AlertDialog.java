/*
 * Wraps a framework alert dialog built by AlertDialogBuilder, so callers can only show it.
 */
package com.hn.app.dialog;

/**
 * A dialog made by AlertDialogBuilder.
 */
public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }
}
