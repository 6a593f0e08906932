/*
 * Exercises MainActivity under Robolectric with the Play Core fakes. Covered: the queue list bound
 * to AppApplication.jobs, and the picker path to the option dialog that fills
 * ExecutionService.messages and starts the service. Also covered: the broadcasts that move queue
 * rows through their states, and the ad, rating and update flows. start() builds and resumes an
 * activity, keeps its controller for tearDown and idles 100 ms so posted work runs. jobs,
 * messages, isConverting and interstitialAd are static and shared by every activity, so tests set
 * them before start() or directly on the class.
 */
package com.welronor.mp3converter.videotomp3.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helper.AppPrefs;
import app.helper.AppUtils;
import app.queue.QueueAdapter;
import app.ui.listener.AppUpdateSuccessListener;
import app.ui.listener.ReviewTaskListener;

/**
 * The qualifiers fix a phone-sized screen, so the queue lays out the rows the tests look up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Destroyed after each test: a later test's theme change would recreate them otherwise.
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.reset();
    }

    @After
    public void tearDown() {
        // Each activity started in the test is paused, stopped and destroyed, in that order.
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
    }

    private MainActivity start() {
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        idle();
        // Returns the activity just built; earlier ones stay in started for tearDown.
        return started.get(started.size() - 1).get();
    }

    private static void idle() {
        // Advances the clock by 100 ms, which runs delayed posts as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static AVData job(long id) {
        // Each id gets its own content URI and a title of "Song" plus the id, so row titles
        // identify jobs.
        return new AVData(id, Uri.parse("content://media/external/video/media/" + id), 60000, "mp4", 1, "Song" + id);
    }

    private static QueueAdapter.QueueViewHolder row(MainActivity activity, int position) {
        // Returns null when the row is not laid out.
        return (QueueAdapter.QueueViewHolder) ((RecyclerView) activity.findViewById(R.id.rvQueue)).findViewHolderForAdapterPosition(position);
    }

    private static void assertStatus(MainActivity activity, int position, int text) {
        assertEquals(activity.getString(text), row(activity, position).statusView.getText().toString());
    }

    private void send(String action, AVData data) {
        // The same prefix the service's broadcasts use, which is what the activity's receiver
        // matches.
        Intent intent = new Intent("com.welronor.mp3converter." + action);
        // Left out for SERVICE_DESTROYED, which carries no job.
        if (data != null) intent.putExtra("OBJECT", data);
        app.sendBroadcast(intent);
        idle();
    }

    // The path up to the option dialog: add button, picker result, background scan.
    private DialogFragment pickFiles(MainActivity activity) throws Exception {
        // Two picked URIs: one registered with audio metadata, the other without.
        Uri withAudio = Uri.parse("content://media/picked/1"), silent = Uri.parse("content://media/picked/2");
        meta(withAudio, "yes", "Holiday");
        meta(silent, null, "Silent");
        activity.findViewById(R.id.fab).performClick();
        // The add button starts the document picker for a result. Its intent is taken back here so
        // the test can answer it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.getAction());
        assertEquals(Arrays.asList("audio/*", "video/*"), Arrays.asList(intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        assertTrue(intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A multiple selection comes back as ClipData, not through getData.
        ClipData clip = ClipData.newRawUri("", withAudio);
        clip.addItem(new ClipData.Item(silent));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the result to onActivityResult as if the picker had returned.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
        // MediaScanRunnable reads on its own thread and posts back to the main looper.
        DialogFragment dialog = null;
        // Polls for up to 500 × 20 ms = 10 s until the OptionDialogFragment is added. Each round
        // sleeps so the scan thread can run, then idles so its posted results are handled.
        for (int i = 0; dialog == null && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OptionDialogFragment");
        }
        assertNotNull("the scan did not finish", dialog);
        // Two more simulated seconds let the dialog show and the toast about the silent file
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialog;
    }

    // setDataSource(Context, Uri) looks the metadata up by the URI's string.
    private static void meta(Uri uri, String hasAudio, String title) {
        String source = uri.toString();
        // When hasAudio is null this entry is left out, which leaves the file with no audio in the
        // scan.
        if (hasAudio != null) ShadowMediaMetadataRetriever.addMetadata(source, 16, hasAudio);
        ShadowMediaMetadataRetriever.addMetadata(source, 9, "60000");
        ShadowMediaMetadataRetriever.addMetadata(source, 7, title);
        ShadowMediaMetadataRetriever.addMetadata(source, 12, "video/mp4");
    }

    // Clicks an item of the dropdown's list, as a user's tap does.
    private static void pick(AlertDialog dialog, int id, int position) {
        AutoCompleteTextView view = dialog.findViewById(id);
        // The popup's list exists only while the dropdown is showing.
        view.showDropDown();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The view comes from the adapter and the position doubles as the id, so the listener
        // receives the same item a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    // Queue rows, app-open count, ads, stored theme and the billing restore check.
    @Test
    public void startShowsQueueCountsOpenLoadsAdsThemeAndRestores() throws Exception {
        AppApplication.jobs.addAll(Arrays.asList(job(1), job(2)));
        // themePref 2 is written first, then app.onCreate() runs again so the application reads
        // it; the result is MODE_NIGHT_YES.
        app.getSharedPreferences("App", 0).edit().putInt("themePref", 2).commit();
        app.onCreate();
        // An unacknowledged purchase of the product. The restore check at start finds it and
        // stores the purchased flag.
        BillingClient.addPurchase(new Purchase("{\"productId\":\"com.welronor.mp3converter.videotomp3.purchase1\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":false}", ""));
        MainActivity activity = start();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("Song2", row(activity, 1).titleView.getText().toString());
        // The open count rises by one per start: 1 here, 2 after the second start.
        assertEquals(1, AppPrefs.getInstance(app).getAppOpenCount());
        assertNotNull(MainActivity.interstitialAd);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(AppPrefs.getInstance(app).isPurchased());
        // Next start: the stored purchase is no longer in billing.
        BillingClient.reset();
        // After BillingClient.reset the purchase list is empty, so the restore check clears the
        // stored flag.
        start();
        assertEquals(2, AppPrefs.getInstance(app).getAppOpenCount());
        assertFalse(AppPrefs.getInstance(app).isPurchased());
    }

    // Picked files are scanned; the one with audio is offered, the other named in a toast.
    @Test
    public void pickedFilesOpenOptionDialogAndToastTheSilentOne() throws Exception {
        MainActivity activity = start();
        DialogFragment dialog = pickFiles(activity);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // Only the file with audio joins audioList. The silent one is named in the toast by its
        // title followed by a period.
        assertEquals(1, activity.audioList.size());
        assertEquals("Holiday", activity.audioList.get(0).getTitle());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("Silent.") && toast.endsWith(activity.getString(R.string.not_content_audio_msg)));
    }

    // Chosen options become ffmpeg options; the job is queued and handed to the service.
    @Test
    public void convertFillsOptionsQueuesJobAndStartsService() throws Exception {
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) pickFiles(activity).getDialog();
        // Positions 12, 4 and 1 of the bit-rate, sample-rate and channel dropdowns. The assertion
        // below shows they become -q:a 3, -ar 22050 and -ac 1.
        pick(dialog, R.id.act_bit_rate, 12);
        pick(dialog, R.id.act_sample_rate, 4);
        pick(dialog, R.id.act_channel, 1);
        ((TextInputLayout) dialog.findViewById(R.id.outlinedTextFieldTitle)).getEditText().setText("My Song");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Order: channels, quality, sample rate, the ID3v2 version, then title and genre metadata.
        // The typed title is wrapped in quotes and the genre is Other.
        assertEquals(Arrays.asList("-ac", "1", "-q:a", "3", "-ar", "22050", "-id3v2_version", "3",
                "-metadata", "title=\"My Song\"", "-metadata", "genre=\"Other\""), ExecutionService.messages);
        assertEquals(1, AppApplication.jobs.size());
        // The row keeps the scanned title, Holiday. The typed "My Song" goes only into the
        // metadata.
        assertEquals("Holiday", row(activity, 0).titleView.getText().toString());
        // The host records started intents by reference and the listener reuses one intent, so
        // the startforeground start shows up as a second start with the final action.
        assertEquals(2, shadowOf(app).getAllStartedServices().size());
        assertTrue(MainActivity.isConverting);
        Intent add = shadowOf(app).getNextStartedService();
        // Both starts share one intent object, so the one read here shows the final add action.
        assertEquals("com.welronor.mp3converter.service.add", add.getAction());
        // The add intent carries the queued job.
        assertEquals(AppApplication.jobs.get(0).getId(), ((AVData) add.getParcelableExtra("OBJECT")).getId());
    }

    // The service's broadcasts move rows through their states; completions are counted.
    @Test
    public void broadcastsMoveRowsThroughStates() {
        AVData a = job(1), b = job(2);
        AppApplication.jobs.addAll(Arrays.asList(a, b));
        MainActivity activity = start();
        // Set directly instead of through a service start.
        MainActivity.isConverting = true;
        assertStatus(activity, 0, R.string.status_queued);
        send("TASK_RUNNING", a);
        assertStatus(activity, 0, R.string.status_running);
        // The row joins the percentage and the estimate into "42 %  00:29", with two spaces
        // between them.
        app.sendBroadcast(new Intent("com.welronor.mp3converter.TASK_PROGRESS").putExtra("PROGRESS", 42).putExtra("EstimateDuration", "00:29"));
        idle();
        assertEquals("42 %  00:29", row(activity, 0).statusView.getText().toString());
        assertEquals(42, row(activity, 0).progressBar.getProgress());
        send("TASK_COMPLETED", a);
        assertStatus(activity, 0, R.string.status_complete);
        // Completion reveals the row's button layout and counts one output.
        assertEquals(View.VISIBLE, row(activity, 0).buttonLayout.getVisibility());
        assertEquals(1, AppPrefs.getInstance(app).getOutputCount());
        send("TASK_ERROR", b);
        assertStatus(activity, 1, R.string.status_error);
        // Clears isConverting; this broadcast carries no job.
        send("SERVICE_DESTROYED", null);
        assertFalse(MainActivity.isConverting);
        // Outputs 2 to 4 only count; the fifth prompts (a buyer who may still rate: the rating
        // prompt) and resets the count.
        AppPrefs.getInstance(app).editor.putInt("outputCount", 3).commit();
        // A stored count of 3 just becomes 4.
        send("TASK_COMPLETED", b);
        assertEquals(4, AppPrefs.getInstance(app).getOutputCount());
        AppPrefs.getInstance(app).setPurchased(true);
        // With 4 stored, this completion is the fifth output: the count resets to 0 and the rating
        // prompt is shown to the purchaser.
        send("TASK_COMPLETED", b);
        assertEquals(0, AppPrefs.getInstance(app).getOutputCount());
        assertEquals(app.getString(R.string.rating_prompt_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // Cancelling a queued row while converting tells the service and drops the row.
    @Test
    public void cancelRemovesQueuedJob() {
        AppApplication.jobs.add(job(1));
        MainActivity activity = start();
        // Set so that the cancel tap also notifies the service.
        MainActivity.isConverting = true;
        row(activity, 0).cancelButton.performClick();
        Intent remove = shadowOf(app).getNextStartedService();
        assertEquals("com.welronor.mp3converter.service.remove", remove.getAction());
        // The remove intent carries the row's job, id 1.
        assertEquals(1L, ((AVData) remove.getParcelableExtra("OBJECT")).getId());
        // The job leaves both the shared list and the adapter.
        assertTrue(AppApplication.jobs.isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    // The interstitial loads at start, is replaced after a show, and is not shown to buyers.
    @Test
    public void interstitialShowsAndReloads() {
        MainActivity activity = start();
        InterstitialAd first = MainActivity.interstitialAd;
        assertNotNull(first);
        // Showing consumes the loaded ad and loads a new one, so the reference changes.
        AppUtils.showInterstitialAd(activity);
        assertNotNull(MainActivity.interstitialAd);
        assertNotSame(first, MainActivity.interstitialAd);
        InterstitialAd second = MainActivity.interstitialAd;
        AppPrefs.getInstance(app).setPurchased(true);
        // For a purchaser nothing is shown and the ad stays the same object.
        AppUtils.showInterstitialAd(activity);
        assertSame(second, MainActivity.interstitialAd);
    }

    // The store page when no flow can run; a finished review request runs the in-app
    // flow, which clears the rating flag.
    @Test
    public void ratingFlowOpensStoreOrRunsReview() {
        MainActivity activity = start();
        AppUtils.showRatingFlow(null, null, activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        FakeReviewManager manager = new FakeReviewManager(activity);
        // When the fake request completes, the listener runs the in-app review flow, which clears
        // the rating flag.
        manager.requestReviewFlow().addOnCompleteListener(new ReviewTaskListener(new MainActivity.ReceiverListener(activity), manager));
        idle();
        assertFalse(AppPrefs.getInstance(app).isRatingFlag());
    }

    // An available update starts the immediate flow from onCreate's check; the resume check
    // acts only on an update already in progress (3).
    @Test
    public void updateCheckStartsImmediateFlowAndResumesIt() {
        MainActivity activity = start();
        List<Integer> flows = new ArrayList<>();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(activity) {
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity a, int request) {
                flows.add(info.updateAvailability());
                return super.startUpdateFlowForResult(info, type, a, request);
            }
        };
        // The fake is injected after start, so onCreate's check ran before it existed.
        fake.setUpdateAvailable(2);
        activity.appUpdateManager = fake;
        // An update that is available but not yet in progress starts nothing on resume.
        started.get(0).pause().resume();
        idle();
        assertTrue(flows.isEmpty());
        // Attaches the success listener the way onCreate does, which starts the immediate flow.
        fake.getAppUpdateInfo().addOnSuccessListener(new AppUpdateSuccessListener(activity));
        idle();
        assertTrue(fake.isImmediateFlowVisible());
        assertEquals(Integer.valueOf(AppUpdateType.IMMEDIATE), fake.getTypeForUpdateInProgress());
        // Accepting puts the fake update in progress, so the next resume starts the flow again.
        fake.userAcceptsUpdate();
        started.get(0).pause().resume();
        idle();
        // Availability seen by each flow: 2 from the success listener, then 3 from the resume
        // check.
        assertEquals(Arrays.asList(2, 3), flows);
    }
}
