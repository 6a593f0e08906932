/*
 * A stateless completion handler for media scans; it writes the scanned path and its resulting
 * content URI to the debug log.
 */
package app.helper;

import android.media.MediaScannerConnection;
import android.net.Uri;

import timber.log.Timber;

/**
 * Shared instance for AppUtils.scanMediaFile; it only logs the scanned file.
 */
public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanCallback INSTANCE = new MediaScanCallback();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Timber.d("Scanned %s -> %s", path, uri);
    }
}
