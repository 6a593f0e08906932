package app.ui.listener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

/**
 * Holds no state, so the single shared INSTANCE serves everywhere this callback is needed.
 */
public final class PurchaseAckListener implements a.b.a.a.b_2 {
    public static final PurchaseAckListener INSTANCE = new PurchaseAckListener();

    @Override
    public final void a(a.b.a.a.g billingResult) {
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        f.a.a_2.a("PURCHASE").a("Acknowledged %s", billingResult.a);
    }
}
