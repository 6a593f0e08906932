package app.ui.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

/**
 * Shared stateless instance; finishing ad initialisation only reads the static ad slot.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {
    public static final AdsInitListener INSTANCE = new AdsInitListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
    }
}
