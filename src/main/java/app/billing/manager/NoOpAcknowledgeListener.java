/*
 * Shared single instance that receives a purchase-acknowledge result and ignores it, for callers
 * that need a listener but act on no outcome.
 */
package app.billing.manager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class NoOpAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final static NoOpAcknowledgeListener INSTANCE = new NoOpAcknowledgeListener();

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
    }
}
