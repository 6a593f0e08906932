// Stand-in for Play Billing's product details listener
// (com.android.billingclient.api.SkuDetailsResponseListener). Not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
