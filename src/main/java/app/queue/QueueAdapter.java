/*
 * Shows one RecyclerView row per conversion job, styles each row by its numeric status, and
 * handles the row's action buttons. onBindViewHolder resets each row's controls, then sets text,
 * colour and controls by status. It records the active row in public fields, so that row's status
 * view and progress bar can be reached from outside the adapter. Each button click in
 * QueueViewHolder looks up the job by adapter position in AppApplication.jobs and calls
 * MainActivity for cancel, play, share, info, delete, folder and set-as actions; the action
 * listener must be that activity. Throwables that escape a click are rethrown unchanged.
 */
package app.queue;

import app.helper.AppUtils;
import app.helper.DialogClickListener;
import app.helper.DialogDismissListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;
import com.welronor.mp3converter.videotomp3.dialog.miniplayer.MiniPlayer;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.model.SampleBitRateData;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;
import com.welronor.mp3converter.videotomp3.view.AppApplication;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import timber.log.Timber;

import java.util.List;

/**
 * activePosition is the row whose status view and progress bar are held in activeStatusView and
 * activeProgressBar; -1 means none.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {

    /**
     * Declares no methods; every button click casts the listener to MainActivity, so any other
     * implementation ends in a ClassCastException on the first handled click.
     */
    public interface  QueueActionListener {

    }

    /**
     * Starts at 0, the int default, rather than -1, until a bind moves it.
     */
    public int activePosition;
    /**
     * Set by onBindViewHolder for the active row and cleared when that row's holder is recycled;
     * statuses 0, 1 and 3 clear only activeStatusView here, so activeProgressBar keeps its last
     * view.
     */
    public TextView activeStatusView;
    public ProgressBar activeProgressBar;

    /**
     * Used only for the item count and for binding; clicks read AppApplication.jobs instead.
     */
    public List<AVData> jobs;
    public final QueueActionListener actionListener;


    public QueueAdapter(List<AVData> jobs, QueueActionListener actionListener) {
        this.jobs = jobs;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QueueViewHolder viewHolder, int position) {
        AVData avData = jobs.get(position);
        // The location text is only written when a path exists; otherwise a recycled holder's
        // text is cleared.
        if (avData.getLocationPath() != null) {
            viewHolder.locationView.setText(avData.getLocationPath());
        } else {
            viewHolder.locationView.setText(null);
        }
        viewHolder.formatView.setText(avData.getExtension());
        viewHolder.titleView.setText(avData.getTitle());

        // Holders are reused, so every bind first restores the defaults: buttonLayout hidden,
        // cancel shown, progress hidden and at 0. A status outside 0 to 3 keeps these defaults and
        // leaves the status text from the previous bind.
        viewHolder.buttonLayout.setVisibility(View.GONE);
        viewHolder.cancelButton.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.setProgress(0);
        // Going by their string resources, status 1 is queued, 2 running, 0 complete and 3 error.
        switch (avData.getStatus()) {
            case 1:
                // A queued row that held the active slot gives it up, so the check after the
                // switch does not store its views.
                if (activePosition == position) {
                    activePosition = -1;
                    activeStatusView = null;
                }
                viewHolder.statusView.setText (R.string.status_queued);
                viewHolder.statusView.setTextColor(viewHolder.itemView.getContext()
                        .getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                // The running row becomes active by getAdapterPosition; this can differ from
                // position while adapter updates are pending, and the check after the switch
                // compares against position.
                activePosition = viewHolder.getAdapterPosition();
                viewHolder.statusView.setText(viewHolder.itemView.getContext()
                        .getString(R.string.status_running));
                viewHolder.statusView.setTextColor(viewHolder.itemView.getContext()
                        .getResources().getColor(R.color.colorAccent));

                // A running job hides cancel and shows an empty progress bar in its place.
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility (View.VISIBLE);
                viewHolder.progressBar.setProgress(0);
                break;
            case 0:

                if (activePosition == position) {
                    activePosition = -1;
                    activeStatusView = null;
                }
                viewHolder.statusView.setText(R.string.status_complete);
                viewHolder.statusView.setTextColor(viewHolder.itemView.getContext().
                        getResources().getColor(R.color.colorAccent));
                // Status 0 is the only case that makes buttonLayout visible.
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // An error row first gives up any active slot it held, then takes it again, and is
                // shown like a running row: cancel hidden and the progress bar visible at 0.
                if (activePosition == position) {
                    activePosition = -1;
                    activeStatusView = null;
                }
                activePosition = viewHolder.getAdapterPosition();
                viewHolder.statusView.setText(viewHolder.itemView.getContext()
                        .getString(R.string.status_error));
                viewHolder.statusView.setTextColor(viewHolder.itemView.getContext()
                        .getResources().getColor(R.color.colorAccent));

                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility (View.VISIBLE);
                viewHolder.progressBar.setProgress(0);
                break;
        }
        // Example: binding row 4 with status 2 sets activePosition to 4, so activeStatusView and
        // activeProgressBar become row 4's views; binding row 5 afterwards leaves them unchanged.
        if (activePosition != -1) {
            if (position == activePosition) {
                activeStatusView = viewHolder.statusView;
                activeProgressBar = viewHolder.progressBar;
            }
        }

    }

    @NonNull
    @Override
    public QueueViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout params for the inflated row.
        View viewLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.queue_list, viewGroup, false);
        return new QueueViewHolder(viewLayout);
    }

    @Override
    public void onViewRecycled(@NonNull QueueViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the stored views when the active row's holder is recycled, so they do not keep
        // pointing at a view that may be rebound to another job.
        if (activePosition != -1) {
            if (holder.getAdapterPosition() == activePosition) {
                activeStatusView = null;
                activeProgressBar = null;
            }
        }
    }

    /**
     * Inner, not static, so clicks can reach the adapter's actionListener through
     * QueueAdapter.this.
     */
    public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView locationView;
        public final TextView formatView;
        public final TextView titleView;
        public final TextView statusView;
        public final ImageView cancelButton;
        public final LinearLayout buttonLayout;
        public final ProgressBar progressBar;
        public final TextView playButton;
        public final TextView shareButton;
        public final TextView infoButton;
        public final TextView deleteButton;
        public final TextView openFolderButton;
        public final TextView ringtoneButton;
        public final TextView alarmButton;
        public final TextView notificationButton;

        /**
         * Finds each child of the queue_list row once and routes nine button clicks to this
         * holder's onClick; the layout must contain every id, or setOnClickListener is called on a
         * null view.
         */
        public QueueViewHolder(View itemView) {
            super(itemView);
            locationView = itemView.findViewById(R.id.tvJobLocation);
            formatView = itemView.findViewById(R.id.tvOutputFormat);
            titleView = itemView.findViewById(R.id.tvJobTitle);
            statusView = itemView.findViewById(R.id.tvJobStatus);
            cancelButton = itemView.findViewById(R.id.ivCancelJob);
            buttonLayout = itemView.findViewById(R.id.buttonLayout);
            progressBar = itemView.findViewById(R.id.tvJobProgress);
            playButton = itemView.findViewById(R.id.ivPlay);
            shareButton = itemView.findViewById(R.id.ivShare);
            infoButton = itemView.findViewById(R.id.ivInfo);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            openFolderButton = itemView.findViewById(R.id.ivOpenFolder);
            ringtoneButton = itemView.findViewById(R.id.ivRingtone);
            alarmButton = itemView.findViewById(R.id.ivAlarm);
            notificationButton = itemView.findViewById(R.id.ivNotification);
            playButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            infoButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            openFolderButton.setOnClickListener (this);
            ringtoneButton.setOnClickListener(this);
            alarmButton.setOnClickListener(this);
            notificationButton.setOnClickListener(this);

        }

        /**
         * Jobs are looked up in AppApplication.jobs by adapter position, so that list must keep
         * the same order as this adapter's rows. Any Throwable, including a failed cast, is
         * rethrown unchanged.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition returns -1 while the row is being removed or its position is
                // unknown, so such a click is ignored rather than used as a list index.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.ivCancelJob:
                        MainActivity mainActivity = ((MainActivity) QueueAdapter.this.actionListener);
                        // The service is asked to remove the job only while a conversion is
                        // running; the row is removed through removeJob in either case, after any
                        // intent is sent.
                        if (MainActivity.isConverting) {
                            Intent removeIntent = new Intent(mainActivity, ExecutionService.class);
                            // The job is passed as the "OBJECT" extra, which putExtra only accepts
                            // if AVData is Parcelable or Serializable.
                            removeIntent.putExtra("OBJECT", AppApplication.jobs.get(adapterPosition));
                            removeIntent.setAction("com.welronor.mp3converter.service.remove");
                            mainActivity.startService(removeIntent);
                        }
                        mainActivity.removeJob(adapterPosition);
                        break;
                    case R.id.ivPlay:
                        mainActivity = ((MainActivity) QueueAdapter.this.actionListener);

                        try {

                            // The dialog is shown with a transaction from
                            // AppUtils.beginRemoveFragment under the same "MiniPlayerTrim" tag;
                            // any failure while opening it is only printed.
                            DialogFragment dialogFragment = MiniPlayer.newInstance(AppApplication.jobs.get(adapterPosition));
                            FragmentTransaction fragmentTransaction = AppUtils.beginRemoveFragment(mainActivity, "MiniPlayerTrim");
                            if (!dialogFragment.isAdded())
                                dialogFragment.show(fragmentTransaction, "MiniPlayerTrim");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.ivShare:
                        MainActivity activity = (MainActivity) QueueAdapter.this.actionListener;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                                .setType("audio/*");

                        Uri uri = AppApplication.jobs.get(adapterPosition).getLocationUri();
                        Timber.d("Location uri " + uri);
                        try {
                            // From Android N on, the receiving app is also granted read access to
                            // the URI; both branches attach the same stream.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            }

                            activity.startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.ivInfo:
                        activity = (MainActivity) QueueAdapter.this.actionListener;
                        AVData avData = AppApplication.jobs.get(adapterPosition);
                        // Stops before building a dialog, since one cannot be shown on a finishing
                        // or destroyed activity.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        AppUtils.scanMediaUri(avData.getLocationUri(), activity.getApplicationContext());
                        AppUtils.scanMediaUri(avData.getLocationUri(),
                                activity.getApplicationContext());

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View layout = inflater.inflate(R.layout.track_detail, null);

                        TextView title = layout.findViewById(R.id.title);
                        TextView artist = layout.findViewById(R.id.artist);
                        TextView album = layout.findViewById(R.id.album);
                        TextView size = layout.findViewById(R.id.size);
                        TextView duration = layout.findViewById(R.id.duration);
                        TextView sampleRateTv = layout.findViewById(R.id.sampleRate);
                        TextView bitRateTv = layout.findViewById(R.id.bitRate);
                        TextView channelTv = layout.findViewById(R.id.channel);
                        TextView mime = layout.findViewById(R.id.mime);
                        TextView path = layout.findViewById(R.id.path);
                        path.setMovementMethod(new ScrollingMovementMethod());

                        String unknown = activity.getString(R.string.unknown);
                        // The retriever is released in the finally block whether or not reading
                        // succeeds; an exception is only printed, and views not yet filled keep
                        // their inflated text.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        String mime_, extension;
                        try {
                            mediaMetadataRetriever.setDataSource(activity, avData.getLocationUri());
                            mime_ = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                            // Example: the MIME type audio/mpeg maps to the extension mp3 and
                            // shows "audio/mpeg - mp3 - mp3"; a type with no known extension shows
                            // the unknown string.
                            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime_);
                            if (extension == null || extension.trim().equals("")) {
                                mime.setText(unknown);
                            } else {
                                mime.setText(mime_ + " - " + extension + " - mp3");
                            }

                            // The "" + prefix turns the result into text, and unknown is shown
                            // only when that text is blank.
                            String s = "" + AppUtils.getSampleRate(avData.getLocationUri(), activity);
                            sampleRateTv.setText(s.trim().equals("") ? unknown : s);

                            String channel = "" + AppUtils.getChannelLabel(avData.getLocationUri(), activity);
                            channelTv.setText(channel.trim().equals("") ? unknown : channel);

                            // A blank channel label is treated as WAV, and then the bit rate shows
                            // unknown. When getAudioInfo returns null, the bit-rate view keeps its
                            // inflated text.
                            boolean isWAV = channel.trim().equals("");
                            SampleBitRateData audioInfo = AppUtils.getAudioInfo(avData.getLocationUri(), activity);
                            if (audioInfo != null) {
                                bitRateTv.setText(isWAV ? unknown : ((audioInfo.bitRate) + activity.getString(R.string.k)));
                                Timber.d("Is sampleRate1 = %s, is METADATA_KEY_BITRATE %s, MIMI %s, extension %s ",
                                        s, audioInfo.bitRate, mime_, extension);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mediaMetadataRetriever.release();
                        }

                        title.setText(avData.getTitle());
                        // Album and artist always show unknown; nothing is read for them.
                        album.setText(unknown);
                        artist.setText(unknown);

                        // The duration is in milliseconds. Example: 3723000 gives 1 h, 2 min, 3 s
                        // and prints "1:02:03"; 65000 has no hours and prints "01:05". Hours are
                        // not wrapped, so 90000000 prints "25:00:00".
                        long dur = avData.getDuration();
                        long sec = (dur / 1000) % 60;
                        long min = (dur / (60 * 1000)) % 60;
                        long hr = (dur / (60 * 60 * 1000));

                        String secondsStr = sec < 10 ? "0" + sec : "" + sec;
                        String minutesStr = min < 10 ? "0" + min : "" + min;
                        String hr1 = "" + hr;

                        String time = hr > 0 ? (hr1 + ":" + minutesStr + ":" + secondsStr)
                                : minutesStr + ":" + secondsStr;

                        duration.setText(time);
                        path.setText(avData.getLocationPath());

                        builder.setView(layout);
                        // The OK click and the dismissal are handled by shared singleton listeners
                        // rather than per-dialog ones.
                        builder.setPositiveButton(R.string.ok, DialogClickListener.INSTANCE);
                        AlertDialog dialog = builder.show();
                        // The dismiss listener is attached to the dialog returned by show, after
                        // the dialog is already on screen.
                        dialog.setOnDismissListener(DialogDismissListener.INSTANCE);

                        break;
                    case R.id.ivDelete:
                        activity = ((MainActivity) QueueAdapter.this.actionListener);
                        // If deleteJob throws, the row is still removed through removeJob and the
                        // failure is sent to AppUtils.reportCustomException; errors during this
                        // recovery are only printed.
                        try {
                            activity.deleteJob(AppApplication.jobs.get(adapterPosition), adapterPosition);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            try {
                                activity.removeJob(adapterPosition);
                                AppUtils.reportCustomException("issue  " + AppApplication.jobs.get(adapterPosition).getLocationUri() + "       " + throwable);
                            } catch (Throwable throwable2) {
                                throwable2.printStackTrace();
                            }
                        }
                        break;
                    case R.id.ivOpenFolder:
                        activity = (MainActivity) QueueAdapter.this.actionListener;
                        // The folder comes from the "directoryUri" string in the "App"
                        // preferences; without it, the public Music directory's absolute path is
                        // parsed as the Uri.
                        String uriString = activity.getSharedPreferences("App", Context.MODE_PRIVATE).getString("directoryUri", null);
                        Uri folderUri;
                        if (uriString == null) {
                            folderUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                        } else {
                            // A stored URI is resolved through
                            // OptionDialogFragment.getDownloadDir, and the URI of its result is
                            // the folder that gets opened.
                            folderUri = OptionDialogFragment.getDownloadDir(activity, Uri.parse(uriString)).getUri();
                        }


                        Intent folderIntent = new Intent(Intent.ACTION_VIEW);
                        folderIntent.setDataAndType(folderUri, "resource/folder");
                        // Tries the "resource/folder" type first. If no activity handles it, falls
                        // back to the document directory type without checking; a failure there is
                        // only printed.
                        if (folderIntent.resolveActivityInfo(activity.getPackageManager(), 0) != null) {
                            activity.startActivity(folderIntent);
                        } else {
                            Intent directoryIntent = new Intent(Intent.ACTION_VIEW);
                            directoryIntent.setDataAndType(folderUri, "vnd.android.document/directory");
                            try {
                                activity.startActivity(directoryIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        Timber.d(folderUri + "" );
                        break;
                    // The three set-as buttons differ only in the code passed to setAs: 3 for
                    // ringtone, 1 for alarm and 2 for notification.
                    case R.id.ivRingtone:
                        mainActivity = (MainActivity) QueueAdapter.this.actionListener;
                        mainActivity.setAs(adapterPosition, 3);
                        break;
                    case R.id.ivAlarm:
                        mainActivity = (MainActivity) QueueAdapter.this.actionListener;
                        mainActivity.setAs(adapterPosition, 1);
                        break;
                    case R.id.ivNotification:
                        mainActivity = (MainActivity) QueueAdapter.this.actionListener;
                        mainActivity.setAs(adapterPosition, 2);
                        break;
                }
            } catch (Throwable throwable) {
                // Written as a throw so the compiler sees the catch end here; rethrow itself never
                // returns normally.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable unchanged, without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
