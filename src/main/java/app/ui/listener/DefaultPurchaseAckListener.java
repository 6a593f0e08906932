/*
 * Acknowledgement callback that PurchaseRestoreListener passes to acknowledgePurchase. It only
 * logs the response code under the PURCHASE tag, so a failed acknowledgement is neither retried
 * nor stored.
 */
package app.ui.listener;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import timber.log.Timber;

public final class DefaultPurchaseAckListener implements AcknowledgePurchaseResponseListener {
    public static final DefaultPurchaseAckListener INSTANCE = new DefaultPurchaseAckListener();

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Timber.tag("PURCHASE").d("Acknowledged %s", billingResult.getResponseCode());
    }
}
