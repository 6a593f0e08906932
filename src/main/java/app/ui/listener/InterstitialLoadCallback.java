/*
 * Stores each loaded interstitial in MainActivity's static interstitialAd slot and attaches a
 * full-screen callback that reloads once the ad is shown, giving a load, show and reload cycle
 * with InterstitialFullScreenCallback.
 */
package app.ui.listener;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import timber.log.Timber;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    /**
     * The full-screen callback reads this to load the next ad.
     */
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        MainActivity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Timber.d("onAdFailedToLoad  " + loadAdError);
        // A failed load empties the slot, and nothing here retries.
        MainActivity.interstitialAd = null;
    }
}
