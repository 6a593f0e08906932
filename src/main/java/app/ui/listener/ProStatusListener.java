/*
 * Turns a purchase query result into the stored purchased flag, kept in the preferences of the
 * host's mainActivity. A successful query with purchases sets the flag. A successful query with an
 * empty list clears it and sends a report giving the device, app version, install source and CPU
 * architecture.
 */
package app.ui.listener;

import android.os.Build;

import app.helper.AppPrefs;
import app.helper.AppUtils;

import com.android.billingclient.api.BillingResult;

import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;

import java.util.List;
import java.util.Objects;

public final class ProStatusListener {
    public final PurchaseRestoreListener host;

    /**
     * The flag changes only when the result's `getResponseCode()` is 0 and the list is non-null; any other result
     * leaves the stored flag as it was. Any non-empty list marks it purchased.
     */
    public final void updateProStatus(BillingResult billingResult, List purchases) {
        PurchaseRestoreListener host = this.host;
        // A null host throws NullPointerException here, outside the try below, so the exception
        // reaches the caller.
        Objects.requireNonNull(host);
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                if (purchases.size() > 0) {
                    AppPrefs.getInstance(host.mainActivity).setPurchased(true);
                    return;
                }
                // The flag is cleared before the report is built, so a failing report cannot leave
                // it set.
                AppPrefs.getInstance(host.mainActivity).setPurchased(false);
                try {
                    // A report is sent every time an empty list is seen, whether or not the flag
                    // was set before.
                    String report = "It was previously PRO but now it is not PRO Issue \n Device: " + Build.MANUFACTURER
                            + " " + Build.MODEL + "\n App Version: " + FeedbackActivity.getAppVersionName(host.mainActivity)
                            + "\n Downloaded from: " + AppUtils.isInstalledFromStore(host.mainActivity)
                            + "\n Architecture Type: " + System.getProperty("os.arch");
                    AppUtils.reportCustomException(report + "\n\n");
                } catch (Exception e) {
                    // A failure to build or send the report is only printed, and the cleared flag
                    // stays.
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public ProStatusListener(PurchaseRestoreListener purchaseRestoreListener) {
        this.host = purchaseRestoreListener;
    }
}
