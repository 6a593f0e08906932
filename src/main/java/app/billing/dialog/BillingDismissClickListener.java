/*
 * Shared single instance of a dialog button handler. Its click only reads the static licenseKey of
 * NewBillingActivity into a local and takes no further action.
 */
package app.billing.dialog;

import android.content.DialogInterface;

import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

public final class BillingDismissClickListener implements DialogInterface.OnClickListener {
    public static final BillingDismissClickListener INSTANCE = new BillingDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String licenseKey = NewBillingActivity.licenseKey;

    }

}
