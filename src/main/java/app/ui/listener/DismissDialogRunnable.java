package app.ui.listener;

import android.app.ProgressDialog;

import app.helper.AppUtils;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

/**
 * Closes the progress dialog through the helper; the static ad read has no effect. It runs one
 * second after the option dialog is opened.
 */
public final class DismissDialogRunnable implements Runnable {
    public final ProgressDialog dialog;

    public DismissDialogRunnable(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        ProgressDialog progressDialog = this.dialog;
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        AppUtils.dismissSafely(progressDialog);
    }
}
