/*
 * Stateless shared callback for purchase acknowledgements that only logs the response code under
 * the PURCHASE tag. Because it holds no state, the single INSTANCE can be reused across calls.
 */
package app.ui.listener;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import timber.log.Timber;

public final class PurchaseAckListener implements AcknowledgePurchaseResponseListener {
    public static final PurchaseAckListener INSTANCE = new PurchaseAckListener();

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Timber.tag("PURCHASE").d("Acknowledged %s", billingResult.getResponseCode());
    }
}
