package app.ui.listener;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import timber.log.Timber;

/**
 * Holds no state, so the single shared INSTANCE serves everywhere this callback is needed.
 */
public final class PurchaseAckListener implements AcknowledgePurchaseResponseListener {
    public static final PurchaseAckListener INSTANCE = new PurchaseAckListener();

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        Timber.tag("PURCHASE").d("Acknowledged %s", billingResult.getResponseCode());
    }
}
