// Stand-in for the Google Mobile Ads initialisation status
// (com.google.android.gms.ads.initialization.InitializationStatus). Not the real library: it carries
// nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
