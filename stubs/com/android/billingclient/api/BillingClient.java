// Stand-in for Play Billing's client (com.android.billingclient.api.BillingClient). Not the real
// library and no store behind it: it connects at once and answers unpaid (no purchases, no products)
// unless a test adds them through the static test hooks; launchBillingFlow never buys anything.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
    }

    // Test hooks: what the stand-in service answers. Empty by default, so nothing is bought.
    private static final List<SkuDetails> addedSkuDetails = new ArrayList<>();
    private static final List<Purchase> addedPurchases = new ArrayList<>();
    private static boolean billingUnavailable;

    /** Test hook: a product that querySkuDetailsAsync lists when asked for its sku and type. */
    public static void addSkuDetails(SkuDetails skuDetails) {
        addedSkuDetails.add(skuDetails);
    }

    /** Test hook: a purchase that queryPurchases and queryPurchaseHistoryAsync report. */
    public static void addPurchase(Purchase purchase) {
        addedPurchases.add(purchase);
    }

    /** Test hook: startConnection then answers BILLING_UNAVAILABLE and the client stays not ready. */
    public static void setBillingUnavailable(boolean unavailable) {
        billingUnavailable = unavailable;
    }

    /** Test hook: back to the default, unpaid answers. */
    public static void reset() {
        addedSkuDetails.clear();
        addedPurchases.clear();
        billingUnavailable = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {

        private Builder() {
        }

        // The listener is never called: the stand-in makes no purchase.
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new StandInClient();
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static final class StandInClient extends BillingClient {
        private boolean ready;

        @Override
        public void startConnection(BillingClientStateListener listener) {
            ready = !billingUnavailable;
            listener.onBillingSetupFinished(result(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!ready) {
                return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            }
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(addedPurchases));
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            if (!ready) {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase purchase : addedPurchases) {
                records.add(new PurchaseHistoryRecord(purchase.originalJson, purchase.signature));
            }
            listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            if (!ready) {
                listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (SkuDetails skuDetails : addedSkuDetails) {
                if (params.skusList.contains(skuDetails.getSku()) && skuDetails.getType().equals(params.skuType)) {
                    found.add(skuDetails);
                }
            }
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED));
        }

        /** Buys nothing: answers as if the user closed the purchase screen. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return result(ready ? BillingResponseCode.USER_CANCELED : BillingResponseCode.SERVICE_DISCONNECTED);
        }
    }
}
