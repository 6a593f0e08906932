/*
 * Full-screen callback for an interstitial ad. As soon as the ad is shown, it clears the
 * activity's static ad slot and starts loading the next ad with a fresh load callback, so a shown
 * ad is never kept. Dismissal and show failures are only logged.
 */
package app.ui.listener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import timber.log.Timber;

public class InterstitialFullScreenCallback extends FullScreenContentCallback {

    public final InterstitialLoadCallback loadCallback;

    public InterstitialFullScreenCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.loadCallback = interstitialLoadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Timber.d("The ad was shown.");
        // Clearing first keeps the slot null until the new load reports back through
        // InterstitialLoadCallback.
        MainActivity.interstitialAd = null;
        MainActivity activity = loadCallback.activity;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialLoadCallback(activity));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Timber.d("The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show leaves MainActivity.interstitialAd untouched.
        Timber.d("The ad failed to show.");
    }
}
