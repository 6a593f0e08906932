package app.billing.manager;

import a.b.a.a.d_2;
import a.b.a.a.m;
import a.b.a.a.s;
import a.b.a.a.u;
import a.b.a.a.x;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Queries details for a list of SKUs of one type and passes the outcome to the wrapped listener.
 */
public final class SkuDetailsQueryRunnable implements Runnable {
    public final BillingHelper manager;
    public final List skus;
    public final String skuType;
    public final a.b.a.a.i listener;

    public SkuDetailsQueryRunnable(BillingHelper manager, List skus, String skuType, a.b.a.a.i listener) {
        this.manager = manager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BillingHelper manager = this.manager;
        List skus = this.skus;
        String skuType = this.skuType;
        a.b.a.a.i listener = this.listener;

        // A copy, so later changes to the caller's list don't affect the loop.
        ArrayList skuList = new ArrayList<>(skus);
        a.b.a.a.c_2 billingClient = manager.billingClient;
        // A null type throws even when the client isn't ready. An empty type is instead reported
        // through the listener below.
        if (skuType == null) {
            throw new IllegalArgumentException("SKU type must be set");
        }

        SkuDetailsResponseWrapper skuDetailsResponseListener = new SkuDetailsResponseWrapper(listener);
        d_2 clientImpl = (d_2) billingClient;
        // A client that isn't ready gets the s.m result without any query.
        if (!clientImpl.c()) {
            skuDetailsResponseListener.a(s.m, null);
        } else if (TextUtils.isEmpty(skuType)) {
            a.c.b.b.e.e.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            skuDetailsResponseListener.a(s.f, null);
        } else {
            ArrayList queryParams = new ArrayList<>();
            for (String sku : (ArrayList<String>) skuList) {
                // One empty SKU throws before any query starts.
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
                queryParams.add(new u(sku));
            }
            // Query runs asynchronously with a 30 s timeout; a null future means it could not be started
            if ((Future) clientImpl.h(new m(clientImpl, skuType, queryParams, skuDetailsResponseListener), 30000L, new x(skuDetailsResponseListener)) == null) {
                skuDetailsResponseListener.a(clientImpl.f(), null);
            }
        }

    }


}
