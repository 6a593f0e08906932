/*
 * Shows a long toast for a scanned file that has no audio track. The toast gives the file's name,
 * a dot, its extension and the not-audio message. The name is built from the metadata title and
 * URI, and the extension from the URI and MIME type.
 */
package app.ui.listener;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class NotAudioMetadataToastRunnable implements Runnable {
    public final MainActivity activity;
    public final String title;
    public final Uri uri;
    public final Context context;
    public final String mimeType;

    public NotAudioMetadataToastRunnable(MainActivity mainActivity, String title, Uri uri, Context context, String mimeType) {
        this.activity = mainActivity;
        this.title = title;
        this.uri = uri;
        this.context = context;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        // The activity supplies the toast and the name, while the separate context is used for the
        // extension lookup.
        Toast.makeText(activity, activity.getFileName(title, uri) + '.' + MainActivity.getFileExtension(context, uri, mimeType) + "  " + activity.getResources().getString(R.string.not_content_audio_msg), Toast.LENGTH_LONG).show();
    }
}
