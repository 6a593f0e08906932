package app.ui.listener;

import android.content.DialogInterface;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

/**
 * Shared instance for dialog buttons that need no action; the click only reads the static ad slot.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
    }
}
