package app.ui.listener;

import android.app.ProgressDialog;

import app.helper.AppUtils;

/**
 * Closes the progress dialog through the helper. It runs one
 * second after the option dialog is opened.
 */
public final class DismissDialogRunnable implements Runnable {
    public final ProgressDialog dialog;

    public DismissDialogRunnable(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        AppUtils.dismissSafely(this.dialog);
    }
}
