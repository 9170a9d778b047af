/*
 * Shows a one-button message dialog on the activity context held by GCGlobalConfig, so that
 * context must be set before any call. The OK button has no listener and only closes the dialog;
 * cancelable decides whether back may close it too.
 */
package com.bradaza.gcframework.helper;

import android.app.AlertDialog;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * 提示框
 */
public class MessageHelper {
    /**
     * Shows an AlertDialog with an OK button on the activity that GCGlobalConfig holds.
     */
    public static void showMessage(String title, String message, boolean cancelable) {
        new AlertDialog.Builder(GCGlobalConfig.getInstance().getActivityContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }
}
