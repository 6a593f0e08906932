/*
 * Runs ExecutionService under Robolectric and checks its broadcasts, where the output lands and
 * the encoded file itself. setUp registers a receiver that records each task action with its
 * prefix removed. convert() queues jobs and starts the service the way the app does; it waits on
 * every future and idles the main looper so the broadcasts are delivered before the assertions.
 * Inputs are written into MediaStoreProvider files, the output folder is redirected through the
 * "directoryUri" preference to DocumentTreeProvider, and outputs are checked with the host's
 * ffprobe. The expected action lists are the contract: RUNNING, then UPDATE once conversion has
 * begun, then COMPLETED or ERROR, one job at a time.
 */
package com.welronor.mp3converter.videotomp3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.DocumentTreeProvider;
import com.welronor.mp3converter.videotomp3.MediaStoreProvider;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.util.exception.ServiceException;
import com.welronor.mp3converter.videotomp3.view.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The service converts a queued file with ffmpeg and reports it by broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ExecutionServiceTest {
    /**
     * Prefix of every broadcast and service action. The receiver strips it, so the expected lists
     * read as bare names.
     */
    private static final String P = "com.welronor.mp3converter.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Actions in delivery order, appended on the main looper by the receiver.
     */
    private final List<String> actions = new ArrayList<>();
    /**
     * Provider for "media" URIs. Its file(uri) maps a URI to the File behind it, which is used to
     * write inputs and to check outputs.
     */
    private MediaStoreProvider media;

    @Before
    public void setUp() {
        AppState.reset();
        // Registers the provider under the "media" authority, so the service's content resolver
        // calls reach it.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        IntentFilter filter = new IntentFilter();
        // Only these four actions are registered. TASK_PROGRESS and any other action never enter
        // the list.
        for (String a : new String[]{"TASK_RUNNING", "TASK_UPDATE", "TASK_COMPLETED", "TASK_ERROR"}) filter.addAction(P + a);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction().substring(P.length()));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void convertsQueuedWavToMp3WithChosenOptions() throws Exception {
        // As OptionDialogFragment puts them
        ExecutionService.messages.addAll(Arrays.asList("-ac", "2", "-b:a", "64k", "-ar", "22050"));
        AVData job = new AVData(1, addInput(wav()), 1000, "wav", 0, "tone");
        ExecutionService service = convert(job);

        assertEquals(Arrays.asList("TASK_RUNNING", "TASK_UPDATE", "TASK_COMPLETED"), actions);
        // The service stops itself once the last queued job is done.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Uri location = AppApplication.jobs.get(0).getLocationUri();
        // The chosen options -ac 2, -b:a 64k and -ar 22050 come back as 2 channels, 64000 bit/s
        // and 22050 Hz, so they reached the encoder.
        assertEquals("codec_name=mp3\nsample_rate=22050\nchannels=2\nbit_rate=64000\n", ffprobe(media.file(location)));
    }

    @Test
    public void chosenFolderGetsMp3InItsSubfolder() throws Exception {
        DocumentTreeProvider.register();
        // The service reads its output folder from the "App" preferences under "directoryUri".
        // commit() writes synchronously, so the value is in place before the service starts.
        app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("directoryUri", DocumentTreeProvider.TREE.toString()).commit();
        convert(new AVData(6, addInput(wav()), 1000, "wav", 0, "tone"));

        assertEquals(Arrays.asList("TASK_RUNNING", "TASK_UPDATE", "TASK_COMPLETED"), actions);
        File output = DocumentTreeProvider.file(AppApplication.jobs.get(0).getLocationUri());
        // The output lands in a Music/Mp3Lab subfolder of the chosen tree, not in its root.
        assertEquals(DocumentTreeProvider.file("primary:Music/Mp3Lab"), output.getParentFile());
        assertTrue(ffprobe(output).startsWith("codec_name=mp3\n"));
    }

    // A chosen folder that is gone: the output goes to MediaStore, as with none chosen.
    @Test
    public void goneFolderFallsBackToMediaStore() throws Exception {
        DocumentTreeProvider.register();
        // A tree URI under the provider's authority whose document does not exist.
        Uri gone = DocumentsContract.buildTreeDocumentUri(DocumentTreeProvider.AUTHORITY, "primary:Gone");
        app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("directoryUri", gone.toString()).commit();
        convert(new AVData(8, addInput(wav()), 1000, "wav", 0, "tone"));

        assertEquals(Arrays.asList("TASK_RUNNING", "TASK_UPDATE", "TASK_COMPLETED"), actions);
        assertTrue(ffprobe(media.file(AppApplication.jobs.get(0).getLocationUri())).startsWith("codec_name=mp3\n"));
    }

    @Test
    public void unreadableInputEndsInErrorAndLeavesNoOutput() throws Exception {
        // Eight bytes with no media header, which the converter cannot decode.
        byte[] junk = {1, 2, 3, 4, 5, 6, 7, 8};
        ExecutionService service = convert(new AVData(2, addInput(junk), 1000, "wav", 0, "junk"));

        // UPDATE still arrives, so the failure happens during conversion, not when the input is
        // opened.
        assertEquals(Arrays.asList("TASK_RUNNING", "TASK_UPDATE", "TASK_ERROR"), actions);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No partial file is left at the MediaStore entry created for the job.
        assertFalse(media.file(AppApplication.jobs.get(0).getLocationUri()).exists());

        // Nor in the chosen folder.
        DocumentTreeProvider.register();
        app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("directoryUri", DocumentTreeProvider.TREE.toString()).commit();
        // Clears the first job so the shared list holds only the second one.
        AppApplication.jobs.clear();
        convert(new AVData(7, addInput(junk), 1000, "wav", 0, "junk"));
        // An empty Mp3Lab folder shows that the failed conversion left no document behind there.
        assertEquals(0, DocumentTreeProvider.file("primary:Music/Mp3Lab").list().length);
    }

    @Test
    public void fileThatCannotBeOpenedIsReportedToCrashReporting() throws Exception {
        // Id 99 was never inserted, so opening the input fails before conversion starts. That is
        // why UPDATE is missing from the expected list.
        convert(new AVData(5, Uri.parse("content://media/external_primary/audio/media/99"), 1000, "wav", 0, "gone"));

        assertEquals(Arrays.asList("TASK_RUNNING", "TASK_ERROR"), actions);
        // Reporting is observed through log output under this tag: exactly one entry, carrying the
        // ServiceException.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).throwable instanceof ServiceException);
    }

    @Test
    public void filesQueuedTogetherAreConvertedOneAfterAnother() throws Exception {
        convert(new AVData(3, addInput(wav()), 1000, "wav", 0, "first"), new AVData(4, addInput(wav()), 1000, "wav", 0, "second"));

        // The second RUNNING comes only after the first COMPLETED, so the jobs run one after
        // another and never interleave.
        assertEquals(Arrays.asList("TASK_RUNNING", "TASK_UPDATE", "TASK_COMPLETED", "TASK_RUNNING", "TASK_UPDATE", "TASK_COMPLETED"), actions);
    }

    /** Starts the service the way OptionDialogListener does and waits for the conversions. */
    private ExecutionService convert(AVData... jobs) throws Exception {
        // The startforeground action goes first with startId 1; the add intents follow with
        // startId 2.
        Intent start = new Intent(app, ExecutionService.class).setAction(P + "service.startforeground");
        // Built from CopyingService so that each broadcast is copied at send time.
        ExecutionService service = Robolectric.buildService(CopyingService.class, start).create().startCommand(0, 1).get();
        for (AVData job : jobs) {
            // The job enters the shared list before its add intent is sent. The tests later read
            // the job's location back from this list.
            AppApplication.jobs.add(job);
            Intent add = new Intent(app, ExecutionService.class).putExtra("OBJECT", job).setAction(P + "service.add");
            service.onStartCommand(add, 0, 2);
        }
        // Waits on each conversion's future and throws TimeoutException after 60 s. Broadcasts
        // posted from those threads are delivered only by the idle that follows.
        for (Future<?> future : service.futures) future.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * A device parcels a broadcast Intent when it is sent; Robolectric hands the sender's object to
     * the receiver later, and ConvertTask reuses one Intent for all its broadcasts. So the copy is
     * made at send time, as on a device.
     */
    public static class CopyingService extends ExecutionService {
        @Override
        public Context getApplicationContext() {
            // The wrapper overrides only sendBroadcast; every other call goes to the application
            // context.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public void sendBroadcast(Intent intent) {
                    // The copy constructor takes the action and extras as they are at send time.
                    super.sendBroadcast(new Intent(intent));
                }
            };
        }
    }

    private Uri addInput(byte[] bytes) throws Exception {
        // Inserts an empty audio row. The returned URI names a file that the next line fills.
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.getContentUri("external_primary"), new ContentValues());
        Files.write(media.file(uri).toPath(), bytes);
        return uri;
    }

    /** One second of a 440 Hz tone, 16-bit PCM mono at 8000 Hz. */
    private static byte[] wav() {
        int rate = 8000;
        // A standard 44-byte WAV header followed by 8000 samples of two bytes each, in
        // little-endian order as RIFF requires.
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after this field: 36 header bytes plus 16000 data bytes.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk: 16 bytes long, PCM format 1, one channel, 8000 samples/s, 16000 bytes/s,
        // 2-byte frames, 16 bits per sample.
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        // Sample i is 8000·sin(2π·440·i/8000), about a quarter of the 16-bit range, so no sample
        // clips.
        for (int i = 0; i < rate; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    private static String ffprobe(File file) throws Exception {
        // Needs ffprobe at /usr/bin on the machine running the tests. The output is limited to
        // four stream fields, and default=nw=1 prints them as bare key=value lines, which the
        // exact string checks rely on.
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,sample_rate,channels,bit_rate", "-of", "default=nw=1", file.getPath()).start();
        // Stdout is read to the end before waitFor, so a full pipe cannot stall the process.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
