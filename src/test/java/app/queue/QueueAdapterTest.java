/*
 * Robolectric tests for the buttons of the single finished row in MainActivity's queue. setUp puts
 * one output job into the static AppApplication.jobs before building the activity, so row 0 of
 * rvQueue exists for click() to tap. Each test then checks a result through Robolectric shadows:
 * started intents, dialogs, toasts, media players and content-resolver records. idle() drives the
 * main looper, so posted work, dialog display and player progress happen only as far as a test
 * advances the clock.
 */
package app.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.DocumentTreeProvider;
import com.welronor.mp3converter.videotomp3.MediaStoreProvider;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.dialog.miniplayer.PlayLayoutMini;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.timely.TimelyView;
import com.welronor.mp3converter.videotomp3.view.AppApplication;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.helper.AppUtils;

/** Clicks the buttons of one completed row on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QueueAdapterTest {
    /**
     * MediaStore URI of the finished output. Play, share, delete and the tone buttons are all
     * expected to act on this URI rather than on the picked source.
     */
    static final Uri URI = Uri.parse("content://media/external_primary/audio/media/7");
    /**
     * The path the info dialog is expected to show.
     */
    static final String PATH = "/storage/emulated/0/Music/Mp3Lab/song.mp3";
    MainActivity activity;

    @Before
    public void setUp() {
        AppState.reset();
        // Duration 3725000 ms is 3725 s, which is 3600 + 120 + 5, or 1:02:05. The hour digits, the
        // seek bar maximum and the info duration below all rest on it; "song" is the expected
        // title.
        AVData job = new AVData(1, Uri.parse("content://picked/1"), 3725000, "mp3", 0, "song");
        job.setLocationUri(URI);
        job.setLocationPath(PATH);
        AppApplication.jobs.add(job);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks already due so the RecyclerView has bound its row before any click.
        idle(0);
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything that becomes due; with
        // 0 it runs only the tasks already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void click(int id) {
        RecyclerView list = activity.findViewById(R.id.rvQueue);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // relies on setUp having idled.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
        idle(0);
    }

    Intent started() {
        // Pops the next recorded intent; it gives null when nothing was started since the last
        // call.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The digit a TimelyView shows once its animation has ended.
    static void assertDigit(int digit, View root, int id) {
        TimelyView view = root.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Compares the view's current stroke points with the target digit's points, point by point
        // within 1e-4. This only matches once the morph animation has finished.
        float[][] points = TimelyView.POINTS_PROPERTY.get(view), expected = AppUtils.getDigitPoints(digit);
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], points[i], 1e-4f);
        }
    }

    @Test
    public void playOpensMiniPlayerThatPlaysPausesAndShowsHours() {
        // Gives the shadow player a 3725000 ms duration and a 100 ms preparation delay for the
        // output URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, URI), new ShadowMediaPlayer.MediaInfo(3725000, 100));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the mini player creates, since the dialog does not expose it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        click(R.id.ivPlay);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MiniPlayerTrim")).getDialog();
        assertTrue(dialog.isShowing());
        // One second covers the 100 ms preparation and lets playback start and the digit
        // animations end.
        idle(1000);
        View root = dialog.getWindow().getDecorView();
        PlayLayoutMini play = root.findViewById(R.id.revealView);
        SeekBar seekBar = root.findViewById(R.id.seekbar_song);
        assertTrue(player[0].isPlaying());
        AudioManager audio = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertTrue(play.isOpen());
        assertEquals("Pause", ((TextView) play.getChildAt(1)).getText().toString());
        // The seek bar counts seconds: 3725000 / 1000 = 3725.
        assertEquals(3725, seekBar.getMax());
        // Total 01:02:05, with its hour digits and colon.
        assertEquals(View.VISIBLE, root.findViewById(R.id.end_hour_colon).getVisibility());
        int[] end = {R.id.endtimelyView10, R.id.endtimelyView11, R.id.endtimelyView12,
                R.id.endtimelyView13, R.id.endtimelyView14, R.id.endtimelyView15};
        // The six end digits of 01:02:05, in the order of the view ids above.
        int[] digits = {0, 1, 0, 2, 0, 5};
        for (int i = 0; i < end.length; i++) assertDigit(digits[i], root, end[i]);

        // Past the first hour the elapsed time moves to 01:02:xx with its hour digits.
        player[0].seekTo(3722000);
        idle(1000);
        assertTrue(seekBar.getProgress() >= 3722);
        assertEquals(View.VISIBLE, root.findViewById(R.id.hour_colon).getVisibility());
        assertDigit(0, root, R.id.timelyView10);
        assertDigit(1, root, R.id.timelyView11);
        assertDigit(2, root, R.id.timelyView13);

        // Child 1 of the play layout is the Play/Pause label; tapping it pauses and closes the
        // layout.
        play.getChildAt(1).performClick();
        idle(0);
        assertFalse(player[0].isPlaying());
        assertFalse(play.isOpen());
        assertEquals("Play", ((TextView) play.getChildAt(1)).getText().toString());
    }

    @Test
    public void shareSendsTheOutputUri() {
        click(R.id.ivShare);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("audio/*", intent.getType());
        // The stream extra is the output URI, not the picked source.
        assertEquals(URI, intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsTrackDetails() {
        DataSource source = DataSource.toDataSource(activity, URI);
        // The mime type, track format and bit rate registered here feed the info dialog. 192000
        // bit/s is expected as "192 kbps", and 2 channels as "Stereo".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 192000);
        ShadowMediaExtractor.addTrack(source, format, new byte[0]);
        click(R.id.ivInfo);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("song", text(root, R.id.title));
        // The same 3725000 ms, shown with a single hour digit.
        assertEquals("1:02:05", text(root, R.id.duration));
        assertEquals("44100", text(root, R.id.sampleRate));
        assertEquals("192 kbps", text(root, R.id.bitRate));
        assertEquals("Stereo", text(root, R.id.channel));
        assertEquals("audio/mpeg - mp3 - mp3", text(root, R.id.mime));
        assertEquals(PATH, text(root, R.id.path));
    }

    void confirmDelete() {
        click(R.id.ivDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_delete_question), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Both the static job list and the adapter must be empty, so the row is removed from each.
        assertTrue(AppApplication.jobs.isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void deleteRemovesRowAndFile() {
        confirmDelete();
        // With no provider registered for "media", the shadow resolver only records the delete of
        // the output URI.
        assertEquals(Arrays.asList(URI), shadowOf(activity.getContentResolver()).getDeletedUris());
    }

    // "media" refuses deletes.
    public static class Media extends MediaStoreProvider {
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("not the owner");
        }
    }

    @Test
    public void deleteFallsBackToTheChosenFolderTree() throws Exception {
        assertDeletedThroughTheTree(Media.class);
    }

    // A delete that matches no MediaStore row takes the same way.
    @Test
    public void deleteOfNoRowFallsBackToTheChosenFolderTree() throws Exception {
        assertDeletedThroughTheTree(MediaStoreProvider.class);
    }

    // An output written into the chosen folder, named with its date, is deleted there.
    @Test
    public void deleteOfAnOutputInTheChosenFolder() throws Exception {
        // A document id inside the test tree, whose file name carries a date part. The job's
        // location becomes a tree document URI instead of the MediaStore URI.
        String id = "primary:Music/Mp3Lab/song_15-12-26_10-00-00-000.mp3";
        AppApplication.jobs.get(0).setLocationUri(DocumentsContract.buildDocumentUriUsingTree(DocumentTreeProvider.TREE, id));
        assertDeletedThroughTheTree(MediaStoreProvider.class, id);
    }

    void assertDeletedThroughTheTree(Class<? extends MediaStoreProvider> media) throws Exception {
        assertDeletedThroughTheTree(media, "primary:Music/Mp3Lab/song.mp3");
    }

    void assertDeletedThroughTheTree(Class<? extends MediaStoreProvider> media, String id) throws Exception {
        // Installs the given provider as "media", so the MediaStore delete either throws or
        // matches no row.
        Robolectric.buildContentProvider(media).create("media");
        DocumentTreeProvider.register();
        File song = DocumentTreeProvider.file(id);
        song.getParentFile().mkdirs();
        song.createNewFile();
        // commit writes synchronously, so the delete flow sees the tree as "directoryUri" when the
        // dialog is confirmed.
        activity.getSharedPreferences("App", 0).edit().putString("directoryUri", DocumentTreeProvider.TREE.toString()).commit();
        confirmDelete();
        // The file on disk is gone only if the delete went through the document tree.
        assertFalse(song.exists());
    }

    @Test
    public void openFolderViewsMusicDirectory() {
        Uri music = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
        // With no app for either folder type the tap does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.ivOpenFolder);
        assertNull(started());
        // With checking off, every started intent is recorded, which shows the default directory
        // type.
        shadowOf(activity.getApplication()).checkActivities(false);
        click(R.id.ivOpenFolder);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(music, intent.getData());
        assertEquals("vnd.android.document/directory", intent.getType());

        // With a file manager that takes "resource/folder", that type is used.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "files";
        info.activityInfo.name = "files.Browse";
        // Registers a handler for only the "resource/folder" type on the Music path, so that type
        // is expected to win over the default.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(music, "resource/folder"), info);
        click(R.id.ivOpenFolder);
        assertEquals("resource/folder", started().getType());
    }

    @Test
    public void setAsMakesTheOutputTheDefaultTone() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // These four arrays run in parallel: button, tone type, update flag and toast share one
        // index.
        int[] buttons = {R.id.ivRingtone, R.id.ivAlarm, R.id.ivNotification};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        String[] flags = {"is_ringtone", "is_alarm", "is_notification"};
        int[] toasts = {R.string.ringtone_set, R.string.alram_set, R.string.notification_set};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // The system default for that tone type must now point at the output URI.
            assertEquals(URI, RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]));
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(lastUpdate().getAsBoolean(flags[i]));
        }
        // With write settings allowed, no permission screen is opened.
        assertNull(started());
    }

    // The write-settings switch: a fresh install has MODE_DEFAULT and no grant.
    void writeSettings(int mode) {
        // Sets the write-settings app-op for this package. The manifest permission is denied in
        // both tone tests, so the mode passed here is the only thing that differs between them.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_SETTINGS);
    }

    ContentValues lastUpdate() {
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
        // Takes the most recent update statement and requires it to target the output URI.
        ShadowContentResolver.UpdateStatement last = updates.get(updates.size() - 1);
        assertEquals(URI, last.getUri());
        return last.getContentValues();
    }

    @Test
    public void setAsWithoutWriteSettingsOpensItsScreen() {
        writeSettings(AppOpsManager.MODE_DEFAULT);
        click(R.id.ivAlarm);
        Intent intent = started();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), intent.getData());
        assertEquals(activity.getString(R.string.setting_permission_not_provided), ShadowToast.getTextOfLatestToast());
        // Without the grant the default alarm stays unchanged, yet the output row still receives
        // an update with "is_music".
        assertNotEquals(URI, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
        assertTrue(lastUpdate().getAsBoolean("is_music"));
    }
}
