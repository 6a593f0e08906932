/*
 * Task that asks the billing client for SKU details of one type for a list of product IDs, and
 * delivers the outcome to the caller's listener wrapped in SkuDetailsResponseWrapper. Input is
 * checked in a fixed order. A null type throws, a client that is not ready gets
 * SERVICE_DISCONNECTED, and an empty type gets DEVELOPER_ERROR. An empty SKU then throws, and only
 * after all of these checks is the asynchronous query sent.
 */
package app.billing.manager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public final class SkuDetailsQueryRunnable implements Runnable {
    public final BillingHelper manager;
    public final List skus;
    public final String skuType;
    public final SkuDetailsResponseListener listener;

    public SkuDetailsQueryRunnable(BillingHelper manager, List skus, String skuType, SkuDetailsResponseListener listener) {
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
        SkuDetailsResponseListener listener = this.listener;

        // The SKUs are copied into a new ArrayList, and the query params are built from this copy.
        ArrayList skuList = new ArrayList<>(skus);
        BillingClient billingClient = manager.billingClient;
        // This null check runs before the readiness check, so a null type throws even while the
        // client is disconnected. An empty string passes here and is rejected below.
        if (skuType == null) {
            throw new IllegalArgumentException("SKU type must be set");
        }

        SkuDetailsResponseWrapper skuDetailsResponseListener = new SkuDetailsResponseWrapper(listener);
        BillingClient clientImpl = (BillingClient) billingClient;
        // A client that isn't ready gets the SERVICE_DISCONNECTED result without any query.
        if (!clientImpl.isReady()) {
            skuDetailsResponseListener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build(), null);
        } else if (TextUtils.isEmpty(skuType)) {
            Timber.tag("BillingClient").w("Please fix the input params. SKU type can't be empty.");
            skuDetailsResponseListener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build(), null);
        } else {
            // A single empty or null entry aborts the whole query with an exception, and the
            // listener is never called.
            for (String sku : (ArrayList<String>) skuList) {
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
            }
            // Query runs asynchronously; the listener gets its outcome
            clientImpl.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build(), skuDetailsResponseListener);
        }

    }


}
