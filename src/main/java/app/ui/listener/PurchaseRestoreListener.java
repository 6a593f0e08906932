/*
 * Restores the purchased flag in AppPrefs once the billing client connects. Cached in-app
 * purchases are checked first. When none are cached but the flag says purchased, the purchase
 * history is queried and the result handed to ProStatusListener.updateProStatus; a client that is
 * not ready gets a SERVICE_DISCONNECTED result there instead.
 */
package app.ui.listener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.List;
import timber.log.Timber;

import app.helper.AppPrefs;

public class PurchaseRestoreListener implements BillingClientStateListener {
    public final MainActivity mainActivity;

    public PurchaseRestoreListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any exception, including the missing-token IllegalArgumentException below, is printed
        // and swallowed. This also ends the loop at that purchase, so later purchases are not
        // processed.
        try {
            // Any response code other than 0 leaves the stored flag as it is.
            if (billingResult.getResponseCode() == 0) {
                BillingClient billingClient = mainActivity.billingClient;
                List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
                // A null or empty list with the flag already false simply writes false again.
                if (purchases == null || purchases.size() <= 0) {
                    if (AppPrefs.getInstance(mainActivity).isPurchased()) {
                        // nothing cached locally although marked purchased: query the purchase history
                        BillingClient client = mainActivity.billingClient;
                        ProStatusListener proStatusListener = new ProStatusListener(this);
                        BillingClient clientImpl = (BillingClient) client;
                        if (!clientImpl.isReady()) {
                            // Called synchronously with a built SERVICE_DISCONNECTED result and a
                            // null list, so one handler covers both the not-ready case and the
                            // asynchronous history case.
                            proStatusListener.updateProStatus(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build(), null);
                        } else {
                            client.queryPurchaseHistoryAsync("inapp", proStatusListener::updateProStatus);
                        }
                    } else {
                        AppPrefs.getInstance(mainActivity).setPurchased(false);
                    }
                } else {
                    for (Purchase purchase : purchases) {
                        // Only purchases with getPurchaseState() == 1 are acknowledged if needed and mark the app
                        // purchased.
                        if (purchase.getPurchaseState() == 1) {

                            // Acknowledgement is requested before the flag is set, but setting the
                            // flag does not wait for the acknowledgement result, which only
                            // reaches DefaultPurchaseAckListener.
                            if (!purchase.isAcknowledged()) {
                                String purchaseToken = purchase.getPurchaseToken();
                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                } else {
                                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                                    mainActivity.billingClient.acknowledgePurchase(acknowledgeParams, DefaultPurchaseAckListener.INSTANCE);
                                }
                            }
                            AppPrefs.getInstance(mainActivity).setPurchased(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is only logged; no reconnect is attempted here and the flag stays
        // unchanged.
        Timber.tag("PURCHASE").d("error");
    }
}
