// Stand-in for Play Billing's acknowledge listener
// (com.android.billingclient.api.AcknowledgePurchaseResponseListener). Not the real library.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
