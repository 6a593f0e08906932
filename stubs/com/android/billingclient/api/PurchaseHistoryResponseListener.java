// Stand-in for Play Billing's purchase history listener
// (com.android.billingclient.api.PurchaseHistoryResponseListener). Not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
