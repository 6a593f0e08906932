/*
 * A deferred request that BillingHelper.execute runs once the client is connected; it builds flow
 * parameters from one product's details and opens the store's purchase screen.
 */
package app.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

/**
 * Launches the billing flow for one product; the answer comes back through
 * BillingHelper.onPurchasesUpdated.
 */
public final class PurchaseFlow implements Runnable {
    public final BillingHelper manager;
    public final SkuDetails skuDetails;

    public PurchaseFlow(BillingHelper manager, SkuDetails skuDetails) {
        this.manager = manager;
        this.skuDetails = skuDetails;
    }

    @Override
    public final void run() {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The cast needs the helper's context to be an Activity.
        manager.billingClient.launchBillingFlow((Activity) manager.context, params);
    }
}
