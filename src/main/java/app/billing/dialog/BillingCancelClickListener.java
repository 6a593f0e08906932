/*
 * Handles a button on a billing activity's dialog. When finishOnClose is false it dismisses the
 * activity's dialog field. When it is true, the click leaves both the dialog and the activity
 * untouched.
 */
package app.billing.dialog;

import android.content.DialogInterface;

import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

public final class BillingCancelClickListener implements DialogInterface.OnClickListener {
    public final NewBillingActivity activity;
    public final boolean finishOnClose;

    public BillingCancelClickListener(NewBillingActivity activity, boolean finishOnClose) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewBillingActivity billingActivity = activity;
        if (!finishOnClose) {
            billingActivity.dialog.dismiss();
        }
    }
}
