package app.billing.manager;

import com.android.billingclient.api.Purchase;

public final class PurchasesQueryRunnable implements Runnable {
     public final BillingHelper manager;

    public PurchasesQueryRunnable(BillingHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        BillingHelper manager = this.manager;
        a.b.a.a.c_2 billingClient = manager.billingClient;
        // Nothing happens at all when there is no billing client.
        if (billingClient != null) {
            Purchase.a_2 result = billingClient.d("inapp");
            // The response code only chooses the log line; both paths go on to the update below.
            if (result.b.a == 0) {
                f.a.a_2.a("BillingManager").a("Skipped subscription purchases query since they are not supported");
            } else {

                f.a.a_2.a("BillingManager").a(a.b.b.a.a_2.g("queryPurchases() got an error response code: ").append(result.b.a).toString());
            }

            // The field is read again, and if it has become null the stored purchases are left
            // untouched.
            if (manager.billingClient != null) {
                manager.purchases.clear();
                manager.d(result.b, result.a);
            }
        }

    }
}
