// Stand-in for the Google Mobile Ads load error (com.google.android.gms.ads.LoadAdError). Not the real
// library.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
