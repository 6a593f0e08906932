/*
 * Runs conversions of queued media items one at a time and reports their progress through a
 * notification and broadcasts. Start intents add or remove items, or move the service into or out
 * of the foreground. Each added item is appended to queue and paired with a ConvertTask on a
 * single-thread executor, so tasks run in submission order. A main-thread Handler ticks every
 * second: it reads the last out_time_ms value from progress.txt, turns it into a percentage of
 * totalDuration and a remaining-time estimate, and publishes both. ConvertTask receives the
 * service itself, so it can reach these public fields.
 */
package com.welronor.mp3converter.videotomp3.service;

import app.common.base.context.WaveUtils;
import app.convert.ConvertTask;
import app.helper.AppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import timber.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

public class ExecutionService extends Service {
    public static final ArrayList<String> messages = new ArrayList<>();
    /**
     * Items cancelled through the remove action become null slots instead of being deleted, so
     * each add keeps its slot.
     */
    public final List<AVData> queue = new ArrayList<>();
    /**
     * Holds the future of every submitted ConvertTask, so that onDestroy can cancel those still
     * running or waiting.
     */
    public final Deque<Future<?>> futures = new LinkedBlockingDeque<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public long totalDuration;
    public Handler handler;
    public Runnable progressRunnable;
    public AVData currentData;
    public String outTimeMs;
    public String progressFilePath;
    /**
     * Milliseconds left in the current estimate, computed and then counted down by updateProgress.
     */
    public long estimateRemaining;
    /**
     * Percentage recorded when a sampling round starts; the next tick measures speed against it.
     */
    public double startProgress;
    public int estimateState = -1;
    /**
     * Ticks spent counting down; reaching 10 forces a fresh sample.
     */
    public int stableCount = 0;

    /**
     * Removes and returns the head, which may be a null slot left by the remove action; on an
     * empty list get(0) throws IndexOutOfBoundsException.
     */
    public final AVData pollFirst(List<AVData> queue) {
        final AVData data = queue.get(0);
        queue.remove(0);
        return data;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(WaveUtils.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26, and the id must match the one buildNotification gives
        // NotificationCompat.Builder or the notifications are not shown on those versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "Audio_Generator";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Mp3Lab Converting Service",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Mp3Lab Converting Service");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        // The progress file lives in app-private storage under Mp3_Lab, and mkdirs creates that
        // folder on first run.
        File parent = new File(getFilesDir().getAbsolutePath() + "/Mp3_Lab");
        if (!parent.exists()) parent.mkdirs();
        Timber.d(parent.getAbsolutePath());
        progressFilePath = parent.getAbsolutePath() + "/progress.txt";

        // Polls the progress file every second and publishes progress and estimated time left
        handler = new Handler();
        // The runnable reposts itself at the end of every run, so the loop lasts until onDestroy
        // removes it.
        handler.post(progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Intent broadcastIntent = new Intent();
                    readProgress(ExecutionService.this, progressFilePath);
                    // The cast truncates, so 42.9 becomes 42.
                    int progress = (int) updateProgress(ExecutionService.this, totalDuration);
                    // Only readings from 1 to 99 are published; 0 (for example 0.5 truncated) and
                    // 100 or more leave both the notification and the broadcast unchanged.
                    if (progress <= 99 && progress != 0) {
                        // estimateRemaining stays 0 until updateProgress has had two positive
                        // readings, and until then the text is the "calculating" string.
                        if (estimateRemaining > 0) {
                            String duration = AppUtils.formatDuration(estimateRemaining);
                            String content = progress + " %     - " + duration;
                            try {
                                // Id 121 is the foreground notification's id, so this replaces its
                                // text in place.
                                NotificationManagerCompat.from(ExecutionService.this).notify(121, buildNotification(content));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            broadcastIntent.putExtra("PROGRESS", progress);
                            broadcastIntent.putExtra("EstimateDuration", AppUtils.formatDuration(estimateRemaining));
                        } else {
                            String content = getString(R.string.calculating);
                            try {
                                NotificationManagerCompat.from(ExecutionService.this).notify(121, buildNotification(content));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            broadcastIntent.putExtra("PROGRESS", progress);
                            broadcastIntent.putExtra("EstimateDuration", content);
                        }
                        broadcastIntent.setAction("com.welronor.mp3converter.TASK_PROGRESS");
                        getApplicationContext().sendBroadcast(broadcastIntent);
                    }
                } catch (Exception ignore) {
                }
                // Rescheduled even after an exception, such as a missing file or one with no
                // out_time_ms line yet, which the empty catch absorbs.
                handler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a running task and keeps waiting ones from starting.
        for (Future<?> f : futures) if (!f.isDone() && !f.isCancelled()) f.cancel(true);
        // Its worker thread ends with this service.
        executor.shutdown();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.welronor.mp3converter.SERVICE_DESTROYED");
        getApplicationContext().sendBroadcast(broadcastIntent);
        try {
            if (handler != null && progressRunnable != null)
                handler.removeCallbacks(progressRunnable);
            new File(progressFilePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String buildFileName(AVData d) {
        StringBuilder title = new StringBuilder().append(d.getTitle());
        String suffix;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy'_'HH-mm-ss-SSS", Locale.US);
            suffix = "_" + sdf.format(new Date());
        } catch (Exception e) {
            suffix = "_" + System.currentTimeMillis();
        }
        return title.append(suffix).toString();
    }

    // Reads the last out_time_ms value from the progress file, then empties the file
    public static void readProgress(ExecutionService task, String progressFile) throws FileNotFoundException {
        // Holds the last matching line split on "=", e.g. "out_time_ms=30000000" gives
        // {"out_time_ms", "30000000"}; later lines overwrite earlier ones. If none match, value
        // keeps one element and value[1] throws, leaving outTimeMs unchanged.
        String[] value = {""};
        Scanner s = new Scanner(new File(progressFile));
        while (s.hasNextLine()) {
            String l = s.nextLine();
            if (l.contains("out_time_ms")) value = l.split("=");
        }
        s.close();
        task.outTimeMs = value[1];

        //noinspection EmptyCatchBlock
        try {
            // Emptying the file after each read means the next tick sees only lines written since.
            PrintWriter writer = new PrintWriter(new File(task.progressFilePath));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
    }

    // Returns the percentage done; states: -1 take a sample, 0 derive the estimate, 2 count the estimate down
    public static double updateProgress(ExecutionService task, long totalDuration) {
        // Example: outTimeMs "30000000" with totalDuration 60000 gives 30000000 / 60000 * 100 /
        // 1000 = 50.0, so outTimeMs counts thousandths of totalDuration's unit. A non-numeric
        // outTimeMs makes parseDouble throw NumberFormatException.
        double progress = ((double) Double.parseDouble(task.outTimeMs) / totalDuration * 100) / 1000;
        if (progress > 0) switch (task.estimateState) {
            case -1:
                task.startProgress = progress;
                task.estimateState = 0;
                break;
            case 0:
                // With one-second ticks, p is the percentage gained in one second: start 40 and
                // now 42 give p = 2 and r = (100 - 42) / 2 = 29 seconds, stored as 29000 ms. A
                // zero or negative gain restarts sampling.
                double p = progress - task.startProgress;
                if (p > 0) {
                    double r = (100d - progress) / p;
                    task.estimateRemaining = (long) (r * 1000L);
                    task.estimateState = 2;
                } else {
                    task.estimateState = -1;
                }
                break;
            case 2:
                // Counts down 1000 ms per tick instead of recomputing; after 10 ticks the state
                // returns to -1, so the estimate is measured again against the real speed.
                task.estimateRemaining = task.estimateRemaining - 1000;
                task.stableCount += 1;
                if (task.stableCount == 10) {
                    task.estimateState = -1;
                    task.stableCount = 0;
                }
                break;
        }
        return progress;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction()) {
            case "com.welronor.mp3converter.service.add":
                AVData data = intent.getParcelableExtra("OBJECT");
                queue.add(data);
                // One task per added item keeps the task count equal to the slots added, and on
                // the single thread the tasks run one after another.
                Future<?> future = executor.submit(new ConvertTask(this));
                futures.offer(future);
                break;
            case "com.welronor.mp3converter.service.remove":
                AVData removeData = intent.getParcelableExtra("OBJECT");
                // The item currently being converted is left alone
                if (currentData != null && removeData != null && currentData.getId() == removeData.getId()) break;
                for (int i = 0; i < queue.size(); i++) {
                    if (queue.get(i) == null) continue;
                    if (queue.get(i).getId() == removeData.getId()) {
                        // The slot is replaced with null rather than removed, which keeps the list
                        // length and positions; only the first matching id is cleared.
                        queue.remove(i);
                        queue.add(i, null);
                        break;
                    }
                }
                break;
            case "com.welronor.mp3converter.service.stopforeground":
                stopForeground(true);
                stopSelf();
                break;
            case "com.welronor.mp3converter.service.startforeground":
                // The foreground notification shows "calculating" until the progress runnable
                // replaces its text under the same id 121.
                startForeground(121, buildNotification(getString(R.string.calculating)));
                break;
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated, and the
        // in-memory queue is lost.
        return START_NOT_STICKY;
    }

    public final Notification buildNotification(String Estimate) {
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and a tap opens
        // MainActivity the way the launcher does.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // "Audio_Generator" must match the channel created in onCreate.
        return new NotificationCompat.Builder(this, "Audio_Generator")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.estimate_time_left) + "  " + Estimate)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(contentPendingIntent)  // Set the Intent that starts the Activity
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .build();
    }
}
