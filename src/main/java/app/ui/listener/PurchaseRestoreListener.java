package app.ui.listener;

import com.android.billingclient.api.Purchase;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.List;
import java.util.concurrent.Future;

import app.helper.AppPrefs;

/**
 * Brings the stored purchased flag in line with the inapp purchases the billing client returns.
 */
public class PurchaseRestoreListener implements a.b.a.a.e_2 {
    public final MainActivity mainActivity;

    public PurchaseRestoreListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(a.b.a.a.g billingResult) {
        try {
            // Only a result of 0 goes on; any other leaves the stored flag as it is.
            if (billingResult.a == 0) {
                a.b.a.a.c_2 billingClient = mainActivity.billingClient;
                List<Purchase> purchases = billingClient.d("inapp").a;
                if (purchases == null || purchases.size() <= 0) {
                    if (AppPrefs.getInstance(mainActivity).isPurchased()) {
                        // nothing cached locally although marked purchased: query the purchase history
                        a.b.a.a.c_2 client = mainActivity.billingClient;
                        ProStatusListener proStatusListener = new ProStatusListener(this);
                        a.b.a.a.d_2 clientImpl = (a.b.a.a.d_2) client;
                        // When the query is not started, ProStatusListener is called directly with
                        // a result and a null list.
                        if (!clientImpl.c()) {
                            proStatusListener.a(a.b.a.a.s.m, null);
                        } else if ((Future) clientImpl.h(new a.b.a.a.z(clientImpl, "inapp", proStatusListener), 30000L, new a.b.a.a.a0(proStatusListener)) == null) {
                            proStatusListener.a(clientImpl.f(), null);
                        }
                    } else {
                        // An empty purchase list with no stored purchase writes false.
                        AppPrefs.getInstance(mainActivity).setPurchased(false);
                    }
                } else {
                    for (Purchase purchase : purchases) {
                        // Only purchases with a() == 1 are acknowledged if needed and mark the app
                        // purchased.
                        if (purchase.a() == 1) {

                            if (!purchase.c()) {
                                String purchaseToken = purchase.b();
                                if (purchaseToken == null) {
                                    // The catch below takes this throw and ends the loop, so later
                                    // purchases are not processed.
                                    throw new IllegalArgumentException("Purchase token must be set");
                                } else {
                                    a.b.a.a.a_2 acknowledgeParams = new a.b.a.a.a_2();
                                    acknowledgeParams.a = purchaseToken;
                                    mainActivity.billingClient.a(acknowledgeParams, DefaultPurchaseAckListener.INSTANCE);
                                }
                            }
                            AppPrefs.getInstance(mainActivity).setPurchased(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; the stored flag keeps whatever was last written.
            e.printStackTrace();
        }
    }

    @Override
    public void b() {
        f.a.a_2.a("PURCHASE").a("error");
    }
}
