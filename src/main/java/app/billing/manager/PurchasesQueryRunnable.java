/*
 * Task that asks the billing client held by BillingHelper for its cached in-app purchases and logs
 * the response code. It then hands the whole result to the helper's onPurchasesUpdated, so the
 * helper's purchase list is rebuilt from this query.
 */
package app.billing.manager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import timber.log.Timber;

public final class PurchasesQueryRunnable implements Runnable {
     public final BillingHelper manager;

    public PurchasesQueryRunnable(BillingHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        BillingHelper manager = this.manager;
        BillingClient billingClient = manager.billingClient;
        // With no client the task does nothing: no query, no log and no change to the stored
        // purchases.
        if (billingClient != null) {
            Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
            if (result.getBillingResult().getResponseCode() == 0) {
                Timber.tag("BillingManager").d("Skipped subscription purchases query since they are not supported");
            } else {

                Timber.tag("BillingManager").d(new StringBuilder("queryPurchases() got an error response code: ").append(result.getBillingResult().getResponseCode()).toString());
            }

            // The client field is read again at this point; if it is now null, the stored
            // purchases are kept as they were. Clearing first means nothing from an earlier query
            // is left in the list when onPurchasesUpdated runs.
            if (manager.billingClient != null) {
                manager.purchases.clear();
                manager.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
            }
        }

    }
}
