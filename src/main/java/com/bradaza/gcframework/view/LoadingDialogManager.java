/*
 * Keeps at most one indeterminate progress dialog showing the MSG_LOADING text, held in a field of
 * the single shared instance. show creates the dialog only when none is held, so repeated calls
 * leave the first one up. dismiss closes it and clears the field on the UI thread, after which the
 * next show creates a fresh dialog.
 */
package com.bradaza.gcframework.view;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStrings;

/**
 * 加载框: one progress dialog at a time.
 */
public class LoadingDialogManager {
    private static LoadingDialogManager instance = null;

    private ProgressDialog loadingDialog;

    private LoadingDialogManager() {
    }

    public static synchronized LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    /**
     * Shows the dialog; call it on the UI thread.
     */
    public void show(Activity activity) {
        if (loadingDialog == null) {
            // Not cancelable, so the user cannot close it with back; only dismiss removes it.
            loadingDialog = ProgressDialog.show(activity, null,
                    ConfigStrings.getInstance().getValue(ConfigKeys.MSG_LOADING), true, false);
        }
    }

    /**
     * Closes the dialog on the UI thread; it may be called from any thread.
     */
    public void dismiss(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // Clearing the field is what lets a later show create a new dialog.
                    loadingDialog = null;
                }
            }
        });
    }
}
