/*
 * Reads media metadata for a list of picked URIs and rebuilds the main activity's audioList from
 * them. Each URI with an audio track becomes an AVData entry. A URI without one, or one that fails
 * to open or parse, instead gets a toast posted through runOnUiThread. After the loop,
 * ShowOptionDialogRunnable is posted with the progress dialog to show the options and close the
 * dialog.
 */
package app.ui.listener;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.helper.AppUtils;

import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public final class MediaScanRunnable implements Runnable {
    public final MainActivity activity;
    public final List uris;
    public final ProgressDialog progressDialog;

    public MediaScanRunnable(MainActivity mainActivity, List list, ProgressDialog progressDialog) {
        this.activity = mainActivity;
        this.uris = list;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        List<Uri> list = this.uris;
        ProgressDialog dialog = this.progressDialog;
        // Clearing first keeps entries from an earlier scan out of this batch.
        mainActivity.audioList.clear();
        for (Uri uri : list) {
            int size = list.size();
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(mainActivity, uri);
                String hasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                String hasVideo = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                String title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                Timber.Tree logger = Timber.asTree();
                logger.d("Is Audio = %s, is Video %s", hasAudio, hasVideo);
                logger.d("Title = %s, Mime %s", title, mimeType);
                // A missing duration makes parseLong throw, which sends the URI to the catch
                // branch even when it has audio.
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Only the audio-track key decides here, so a file with video but no audio is
                // rejected.
                if (hasAudio == null) {
                    logger.d("Is Audio = null size = " + size);
                    mainActivity.runOnUiThread(new NotAudioMetadataToastRunnable(mainActivity, title, uri, mainActivity, mimeType));
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    String fileExtension = MainActivity.getFileExtension(mainActivity, uri, mimeType);
                    mainActivity.audioList.add(new AVData(currentTimeMillis, uri, duration, fileExtension, 1, mainActivity.getFileName(title, uri)));
                }
            } catch (Exception e) {
                Timber.d("no audio or video");
                e.printStackTrace();
                mainActivity.runOnUiThread(new NotAudioToastRunnable(mainActivity, uri, mainActivity));
                // Each failing URI sends its own report through the helper.
                AppUtils.reportCustomException(" " + e);
            } finally {
                try {
                    // Releasing in finally frees the retriever on both the success path and the
                    // failure path.
                    mediaMetadataRetriever.release();
                } catch (IOException ignored) {
                }
            }
        }
        // This is posted once after all URIs, even when none were added. In that case the dialog
        // runnable skips the options and only closes the progress dialog.
        mainActivity.runOnUiThread(new ShowOptionDialogRunnable(mainActivity, dialog));
    }
}
