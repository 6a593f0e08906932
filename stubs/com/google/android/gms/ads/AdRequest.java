// Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest). Not the real
// library: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
