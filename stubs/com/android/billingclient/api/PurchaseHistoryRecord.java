// Stand-in for Play Billing's purchase history record (com.android.billingclient.api.PurchaseHistoryRecord).
// Not the real library: it only holds the purchase JSON and signature it was made from.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    final String originalJson;
    final String signature;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }
}
