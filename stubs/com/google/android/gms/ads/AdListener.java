// Stand-in for the Google Mobile Ads banner listener (com.google.android.gms.ads.AdListener). Not the
// real library: empty methods that callers override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
