/*
 * Drives the conversion queue. Picked files go through a background scan and an option dialog into
 * AppApplication.jobs. ExecutionService's broadcasts update those jobs through ReceiverListener,
 * which refreshes QueueAdapter's rows. Jobs are matched by id and source URI, because broadcasts
 * carry copies. The screen also counts app opens, loads an interstitial for users who have not
 * bought, restores the purchased flag with its own billing client, and checks for app updates on
 * create and on every resume.
 */
package com.welronor.mp3converter.videotomp3.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.model.AVData;

import java.util.ArrayList;

import app.common.base.context.WaveUtils;
import app.helper.AppPrefs;
import app.helper.AppUtils;
import app.queue.QueueAdapter;
import app.ui.listener.AdsInitListener;
import app.ui.listener.AppUpdateSuccessListener;
import app.ui.listener.ContentInsetsListener;
import app.ui.listener.DeleteFileClickListener;
import app.ui.listener.FabInsetsListener;
import app.ui.listener.InterstitialLoadCallback;
import app.ui.listener.MainActivityClickListener;
import app.ui.listener.MainClickListener;
import app.ui.listener.MediaScanRunnable;
import app.ui.listener.NoOpClickListener;
import app.ui.listener.OptionDialogListener;
import app.ui.listener.OutputCountRunnable;
import app.ui.listener.PermissionDeniedClickListener;
import app.ui.listener.PermissionSettingsClickListener;
import app.ui.listener.PurchaseRestoreListener;
import app.ui.listener.UpdateSuccessListener;

/**
 * The main screen: the conversion queue, the add button that picks files and the settings entry.
 */
public class MainActivity extends AppCompatActivity implements QueueAdapter.QueueActionListener {
    // True from the first queued file until ExecutionService reports that it is destroyed.
    public static boolean isConverting;
    /**
     * Static, so one loaded ad is shared by every instance of this screen and kept across
     * recreation.
     */
    public static InterstitialAd interstitialAd;
    // Request code of the system file picker.
    private static final int PICK_FILES_REQUEST_CODE = 1002;

    // The picked files that have audio; MediaScanRunnable fills it for the option dialog.
    public ArrayList<AVData> audioList = new ArrayList<>();
    /**
     * Built in onCreate with this activity; it handles the option dialog through which scanned
     * files become jobs.
     */
    public OptionDialogListener dialogListener;
    public AppPrefs appPrefs;
    public AppUpdateManager appUpdateManager;
    /**
     * A separate client from the upgrade screen's; its purchase listener ignores every answer.
     */
    public BillingClient billingClient;
    public ViewGroup bottomContainer;
    /**
     * Shows AppApplication.jobs, so every add or remove there needs a matching notify call on this
     * adapter.
     */
    public QueueAdapter adapter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while this
     * screen exists.
     */
    private ReceiverListener receiver;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(WaveUtils.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPrefs = AppPrefs.getInstance(this);
        // Each start counts as one app open.
        appPrefs.editor.putInt("appOpenCount", appPrefs.getAppOpenCount() + 1).commit();
        dialogListener = new OptionDialogListener(this);

        RecyclerView recyclerView = findViewById(R.id.rvQueue);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QueueAdapter(AppApplication.jobs, this);
        recyclerView.setAdapter(adapter);
        // A changed row keeps its holder: with a change animation the old holder is recycled
        // afterwards and QueueAdapter then drops the running row's views that progress writes to.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new MainActivityClickListener(this));
        findViewById(R.id.btnSettings).setOnClickListener(new MainClickListener(this));

        bottomContainer = findViewById(R.id.bottomContainer);
        CardView card = findViewById(R.id.card);
        card.setOnApplyWindowInsetsListener(new ContentInsetsListener(this, card));
        fab.setOnApplyWindowInsetsListener(new FabInsetsListener(fab));

        // ExecutionService reports each job's state with these broadcasts.
        receiver = new ReceiverListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welronor.mp3converter.TASK_RUNNING");
        filter.addAction("com.welronor.mp3converter.TASK_UPDATE");
        filter.addAction("com.welronor.mp3converter.TASK_PROGRESS");
        filter.addAction("com.welronor.mp3converter.TASK_COMPLETED");
        filter.addAction("com.welronor.mp3converter.TASK_ERROR");
        filter.addAction("com.welronor.mp3converter.SERVICE_DESTROYED");
        // The flag exists from API 33; RECEIVER_NOT_EXPORTED delivers only this app's own
        // broadcasts, such as the service's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Ads only for users who have not bought.
        if (!appPrefs.isPurchased()) {
            MobileAds.initialize(this, AdsInitListener.INSTANCE);
            // Loading starts right after initialize is requested, without waiting for its
            // listener.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
        }

        // This client only restores the purchased flag; buying happens on the upgrade screen.
        billingClient = BillingClient.newBuilder(this).setListener((billingResult, purchases) -> {
        }).enablePendingPurchases().build();
        // PurchaseRestoreListener gets this activity and runs when setup ends; purchase answers to
        // this client reach the empty listener above.
        billingClient.startConnection(new PurchaseRestoreListener(this));

        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Asked again in onResume with a different listener, so at start both listeners get an
        // answer.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateSuccessListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateSuccessListener(this));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate; later
        // broadcasts are not seen by this screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Asks for the storage permission where the platform still has it (below API 33), else opens
     * the system picker for audio and video files, several at once.
     */
    public void startConversion() {
        // READ_EXTERNAL_STORAGE has no effect from API 33, so newer devices go straight to the
        // document picker, which needs no storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier refusal, so the explanation dialog comes first; otherwise the
            // system prompt is shown directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.app_name) + " " + getString(R.string.storage_permission_requirement))
                        .setPositiveButton(R.string.ok, new PermissionSettingsClickListener(this, true, this))
                        .setNegativeButton(R.string.cancel, new PermissionDeniedClickListener(this, this))
                        .show();
            } else {
                // Request code 1001 is matched in onRequestPermissionsResult; the write permission
                // is asked for too, but only the read answer is checked there.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
            // The picker is not opened in this call; it waits for the permission answer.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*", "video/*"});
        // Several choices come back in ClipData, which onActivityResult reads.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_FILES_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The read permission is the first one asked for; once granted the picker opens.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-enters the same method, which now finds the permission and opens the picker; a
            // refusal does nothing.
            startConversion();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives RESULT_CANCELED, so nothing is scanned or queued.
        if (requestCode == PICK_FILES_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Several files come in the clip data, a single one as the data URI.
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // Example: three picked files give ClipData with three items, so uris has size 3; a
            // single file can come only as getData, with no ClipData.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.main_reading_files));
            // Not cancelable; the dialog is handed to MediaScanRunnable, which is the only code
            // here that can close it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The files are read off the UI thread; the option dialog follows.
            new Thread(new MediaScanRunnable(this, uris, progressDialog)).start();
        }
    }

    public void onMainClick() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    // OptionDialogListener has already added the jobs to AppApplication.jobs.
    public void onConversionsAdded() {
        // A full refresh, since any number of jobs may have been appended.
        adapter.notifyDataSetChanged();
    }

    public void removeJob(int position) {
        // Removing by index shifts the later jobs up; notifyItemRemoved reports the same shift, so
        // rows stay aligned with list indices.
        AppApplication.jobs.remove(position);
        adapter.notifyItemRemoved(position);
    }

    public void deleteJob(AVData data, int position) {
        // Nothing is deleted until the user confirms; DeleteFileClickListener gets the position
        // and the job.
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_delete_question)
                .setPositiveButton(R.string.queue_delete, new DeleteFileClickListener(this, position, data))
                .setNegativeButton(R.string.cancel, NoOpClickListener.INSTANCE)
                .show();
    }

    /**
     * type: 1 alarm, 2 notification, 3 ringtone. Without the write-settings permission its system
     * page opens, and setAsDefaultTone only sets the music flags.
     */
    public void setAs(int position, int type) {
        // Write-settings is a special permission that is granted only on its settings page, so
        // that page opens instead of a prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
        // Runs right away, without waiting for the user to come back from the settings page.
        AppUtils.setAsDefaultTone(AppApplication.jobs.get(position).getLocationUri(), type, this);
    }

    /**
     * The extension of the MIME type, else of the type the resolver gives, else the one in the
     * URI's last path segment; "" when none is found.
     */
    public static String getFileExtension(Context context, Uri uri, String mimeType) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // A null or empty MIME type skips the first lookup.
        String extension = mimeType == null || mimeType.isEmpty() ? null : mimeTypeMap.getExtensionFromMimeType(mimeType);
        if (extension == null) {
            // Example: a resolver type "audio/mpeg" maps to "mp3", and the path segment is then
            // not consulted.
            String type = context.getContentResolver().getType(uri);
            extension = type == null ? null : mimeTypeMap.getExtensionFromMimeType(type);
        }
        if (extension == null) {
            String segment = uri.getLastPathSegment();
            // Example: a last segment "clip.mp4" has its dot at 4 and gives "mp4"; a null segment
            // or one without a dot gives "".
            int dot = segment == null ? -1 : segment.lastIndexOf('.');
            extension = dot < 0 ? "" : segment.substring(dot + 1);
        }
        return extension;
    }

    /**
     * The title when there is one, else the file's display name without its extension, else the
     * URI's last path segment.
     */
    public String getFileName(String title, Uri uri) {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        String name = null;
        // Only the display-name column is asked for; a null cursor or an empty name falls back to
        // the last path segment.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null || name.isEmpty()) {
            return uri.getLastPathSegment();
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole. Example: "song.final.mp3" gives
        // "song.final", and ".hidden" stays ".hidden".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Turns ExecutionService's broadcasts into the queue rows' states: 2 running, 0 complete,
     * 3 error.
     */
    public static class ReceiverListener extends BroadcastReceiver {
        /**
         * The screen whose adapter each broadcast updates; the receiver is registered for exactly
         * that screen's lifetime.
         */
        public final MainActivity this$0;

        public ReceiverListener(MainActivity mainActivity) {
            this.this$0 = mainActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read on each broadcast, so the adapter current on the screen is the one used.
            QueueAdapter adapter = this$0.adapter;
            if ("com.welronor.mp3converter.TASK_PROGRESS".equals(action)) {
                // Written into the row that the adapter tracks as running.
                int progress = intent.getIntExtra("PROGRESS", 0);
                String estimate = intent.getStringExtra("EstimateDuration");
                // Either view is null when no row is bound as running; the progress is then
                // dropped, and no row is refreshed.
                if (adapter.activeProgressBar != null) {
                    adapter.activeProgressBar.setProgress(progress);
                }
                if (adapter.activeStatusView != null) {
                    adapter.activeStatusView.setText(progress + " %  " + estimate);
                }
                return;
            }
            if ("com.welronor.mp3converter.SERVICE_DESTROYED".equals(action)) {
                // Only the flag changes; no row is touched.
                MainActivity.isConverting = false;
                return;
            }
            // Every other action carries the service's copy of the job under "OBJECT".
            AVData data = intent.getParcelableExtra("OBJECT");
            // The service holds its own copy: the job is found by its id and source.
            int index = -1;
            for (int i = 0; i < AppApplication.jobs.size(); i++) {
                AVData job = AppApplication.jobs.get(i);
                // Matching both id and URI keeps two jobs with the same id but different sources
                // apart.
                if (job.getId() == data.getId() && job.getUri().equals(data.getUri())) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                // A job removed from the queue in the meantime is not found, and the broadcast is
                // ignored.
                return;
            }
            AVData job = AppApplication.jobs.get(index);
            if ("com.welronor.mp3converter.TASK_RUNNING".equals(action)) {
                job.setStatus(2);
            } else if ("com.welronor.mp3converter.TASK_COMPLETED".equals(action)) {
                job.setStatus(0);
                // Posted to the main looper, so the output count updates after this broadcast has
                // been handled.
                new Handler(Looper.getMainLooper()).post(new OutputCountRunnable(this));
            } else if ("com.welronor.mp3converter.TASK_ERROR".equals(action)) {
                job.setStatus(3);
            }
            // TASK_UPDATE: ConvertTask has already written the output's location onto the job.
            adapter.notifyItemChanged(index);
        }
    }
}
