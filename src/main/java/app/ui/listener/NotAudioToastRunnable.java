/*
 * Shows a long toast naming a file that could not be read as media, followed by the not-audio
 * message.
 */
package app.ui.listener;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class NotAudioToastRunnable implements Runnable {
    public final MainActivity activity;
    public final Uri uri;
    public final Context context;

    public NotAudioToastRunnable(MainActivity mainActivity, Uri uri, Context context) {
        this.activity = mainActivity;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public final void run() {
        // An empty title and MIME type are passed because the failed scan produced no metadata to
        // offer.
        Toast.makeText(activity, activity.getFileName("", uri) + '.' + MainActivity.getFileExtension(context, uri, "") + "  " + activity.getResources().getString(R.string.not_content_audio_msg), Toast.LENGTH_LONG).show();
    }
}
