/*
 * Converts the next queued media item of an ExecutionService to an MP3 and publishes the result,
 * running once per item. It announces progress through broadcasts to the application context:
 * TASK_RUNNING, then TASK_UPDATE, then TASK_COMPLETED or TASK_ERROR. The input is either copied to
 * a temporary file or opened as a read descriptor, and the output is a MediaStore audio entry or a
 * document in the user's chosen folder. Its descriptor is handed to ffmpeg through HitroExecution.
 * The task reads and writes state shared with the service and the application: the service's
 * currentData, totalDuration and queue, the static ExecutionService.messages, and
 * AppApplication.jobs. It stops the service once the queue is empty.
 */
package app.convert;

import app.helper.AppUtils;
import app.helper.FileUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.welronor.ffmpeg.HitroExecution;
import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;
import com.welronor.mp3converter.videotomp3.view.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Each run handles at most one queued item, and the service field is the only state it keeps.
 */
public final class ConvertTask implements Runnable {
    /**
     * Supplies the queue, currentData, progressFilePath, the content resolvers and stopSelf; run
     * reads and writes its fields directly.
     */
    public final ExecutionService service;

    public ConvertTask(ExecutionService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ExecutionService executionService = this.service;
        // currentData is assigned before anything else, because buildFileName, every broadcast and
        // the error report read it. A null result skips the whole conversion and goes straight to
        // the empty-queue check.
        if ((executionService.currentData = executionService.pollFirst(executionService.queue)) != null) {
            // One Intent is reused for every broadcast; each send first overwrites its OBJECT
            // extra and its action.
            Intent intent = new Intent();
            intent.putExtra("OBJECT", executionService.currentData);
            intent.setAction("com.welronor.mp3converter.TASK_RUNNING");
            executionService.getApplicationContext().sendBroadcast(intent);
            // These start as null and false so the cleanup after the catch can tell whether an
            // output was created and whether the conversion succeeded. Any exception leaves
            // success false.
            String tempFilePath = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            Uri outputUri = null;
            boolean success = false;
            try {
                executionService.totalDuration = executionService.currentData.getDuration();
                // These containers are copied to a temporary file; other inputs are read through a pipe.
                if (executionService.currentData.getExtension().equalsIgnoreCase("mp4")) {
                    // tempFilePath is assigned inside the resource declaration, so it holds the
                    // path before any byte is copied, and try-with-resources closes both streams
                    // even if the copy throws.
                    try (InputStream openInputStream = executionService.getContentResolver().openInputStream(executionService.currentData.getUri());
                         OutputStream fileOutputStream = new FileOutputStream(tempFilePath = AppUtils.createTempFilePath(executionService, "mp4"))) {
                        byte[] buffer = new byte[4096];
                        // When openInputStream returns null, the temporary file is created but
                        // stays empty.
                        if (openInputStream != null) {
                            while (true) {
                                int read = openInputStream.read(buffer);
                                // Copies in 4096-byte chunks until read returns -1 (or 0); a
                                // 10,000-byte input takes reads of 4096, 4096 and 1808 bytes.
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    }
                } else if (executionService.currentData.getExtension().equalsIgnoreCase("mov")) {
                    try (InputStream openInputStream = executionService.getContentResolver().openInputStream(executionService.currentData.getUri());
                         OutputStream fileOutputStream = new FileOutputStream(tempFilePath = AppUtils.createTempFilePath(executionService, "mov"))) {
                        byte[] buffer = new byte[4096];
                        if (openInputStream != null) {
                            while (true) {
                                int read = openInputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    }
                } else if (executionService.currentData.getExtension().equalsIgnoreCase("m4a")) {
                    try (InputStream openInputStream = executionService.getContentResolver().openInputStream(executionService.currentData.getUri());
                         OutputStream fileOutputStream = new FileOutputStream(tempFilePath = AppUtils.createTempFilePath(executionService, "m4a"))) {
                        byte[] buffer = new byte[4096];
                        if (openInputStream != null) {
                            while (true) {
                                int read = openInputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    }
                } else {
                    // Other extensions get no temporary copy; this read-only descriptor is later
                    // detached and given to ffmpeg as a pipe input.
                    parcelFileDescriptor = executionService.getContentResolver().openFileDescriptor(executionService.currentData.getUri(), "r");
                }
                SharedPreferences sharedPreferences = executionService.getSharedPreferences("App", Context.MODE_PRIVATE);
                // A null value means no output folder was chosen, which selects the MediaStore
                // branch below.
                String directoryUri = sharedPreferences.getString("directoryUri", null);
                ContentResolver contentResolver = executionService.getApplicationContext().getContentResolver();
                // From Android Q on, the primary external volume is addressed by name; older
                // releases use the fixed external audio URI.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Audio.Media.getContentUri("external_primary") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                ContentValues contentValues = new ContentValues();
                // The display name carries the .mp3 extension and the title does not: a built name
                // of "clip" gives "clip.mp3" and the title "clip".
                contentValues.put("_display_name", executionService.buildFileName(executionService.currentData) + ".mp3");
                contentValues.put("title", executionService.buildFileName(executionService.currentData));
                contentValues.put("duration", Long.valueOf(executionService.currentData.getDuration()));
                contentValues.put("mime_type", "audio/mpeg");
                contentValues.put("mime_type", "audio/mpeg");
                contentValues.put("album", "Mp3Lab");
                contentValues.put("artist", "WelroNor");
                contentValues.put("title", executionService.buildFileName(executionService.currentData));
                contentValues.put("album", "Mp3Lab");
                contentValues.put("artist", "WelroNor");
                boolean isQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                if (isQ) {
                    // From Android Q on, is_pending set to 1 keeps the entry hidden until it is
                    // set to 0 after a successful conversion.
                    contentValues.put("is_pending", 1);
                } else if (directoryUri == null) {
                    // Before Q with no chosen folder, the absolute target path under the public
                    // Music directory goes into _data instead of relative_path.
                    String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
                    contentValues.put("_data", absolutePath + "/" + executionService.buildFileName(executionService.currentData) + ".mp3");
                }
                if (directoryUri == null) {
                    if (isQ) {
                        contentValues.put("relative_path", "Music/Mp3Lab");
                    }
                    // The inserted row's URI becomes the output; its descriptor is opened for
                    // writing further down.
                    outputUri = contentResolver.insert(uri, contentValues);
                } else {
                    // With a folder chosen, a null result from getDownloadDir falls back to the
                    // same MediaStore insert used when no folder is set.
                    DocumentFile downloadFolder = OptionDialogFragment.getDownloadDir(executionService.getApplicationContext(), Uri.parse(directoryUri));
                    if (downloadFolder == null) {
                        if (isQ) {
                            contentValues.put("relative_path", "Music/Mp3Lab");
                        }
                        outputUri = contentResolver.insert(uri, contentValues);
                        contentValues.put("_data", "" + FileUtils.getPathFromUri(executionService.getApplicationContext(), outputUri));
                    } else {
                        // A new MP3 document is created in the chosen folder. If createFile
                        // returns null, getUri throws, and the outer catch treats the item as
                        // failed.
                        outputUri = downloadFolder.createFile(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"), executionService.buildFileName(executionService.currentData)).getUri();
                        contentValues.put("_data", "" + FileUtils.getPathFromUri(executionService.getApplicationContext(), outputUri));
                    }
                    try {
                        // Failures here are only logged, so conversion still proceeds with
                        // outputUri.
                        contentResolver.insert(outputUri, contentValues);
                    } catch (Exception e2) {
                        AppUtils.logError(e2);
                    }
                }
                // Every job in the shared list, not only the current one, gets a location path in
                // the output's directory; a parent of "/sdcard/Music" and a title of "song" give
                // "/sdcard/Music/song.mp3".
                try {
                    List<AVData> list = AppApplication.jobs;
                    if (list != null) {
                        String path = FileUtils.getPathFromUri(executionService.getApplicationContext(), outputUri);
                        if (path != null) {
                            Timber.tag("Pipe ").d(path);
                            File file = new File(path);
                            Timber.tag("Pipe ").d(file.getAbsolutePath());
                            String parent = new File(file.getAbsolutePath()).getParent();
                            Timber.tag("Pipe ").d(parent);
                            for (AVData data : list) {
                                data.setLocationPath(parent + "/" + data.getTitle() + ".mp3");
                            }
                        }
                    }
                } catch (Exception e2) {
                    AppUtils.logError(e2);
                }
                // Only the first job whose source URI matches the current item's, ignoring case,
                // receives the output URI.
                for (AVData data : AppApplication.jobs) {
                    if (data.getUri().toString().equalsIgnoreCase(executionService.currentData.getUri().toString())) {
                        data.setLocationUri(outputUri);
                        break;
                    }
                }
                intent.putExtra("OBJECT", executionService.currentData);
                intent.setAction("com.welronor.mp3converter.TASK_UPDATE");
                executionService.getApplicationContext().sendBroadcast(intent);
                // The output is opened for writing. A null descriptor skips both ffmpeg branches,
                // leaving success false, so the item is reported as an error and its output
                // deleted.
                ParcelFileDescriptor openFileDescriptor = executionService.getContentResolver().openFileDescriptor(outputUri, "w");
                if (!(parcelFileDescriptor == null || openFileDescriptor == null)) {
                    // detachFd hands the raw descriptor numbers over to ffmpeg, which addresses
                    // them as "pipe:N", so the ParcelFileDescriptors no longer own them.
                    int inputFd = parcelFileDescriptor.detachFd();
                    int outputFd = openFileDescriptor.detachFd();
                    // The arguments read, for example, ffmpeg -progress <progressFilePath> -i
                    // pipe:57 <messages> -y -vn -f mp3 pipe:58. The shared messages sit after the
                    // input and so apply as output options; -vn drops video, and -f mp3 is needed
                    // because a pipe has no extension to infer the format from.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add("ffmpeg");
                    arrayList.add("-progress");
                    arrayList.add(executionService.progressFilePath);
                    arrayList.add("-i");
                    arrayList.add("pipe:" + inputFd);
                    if (ExecutionService.messages.size() > 0) {
                        arrayList.addAll(ExecutionService.messages);
                    }
                    arrayList.add("-y");
                    arrayList.add("-vn");
                    arrayList.add("-f");
                    arrayList.add("mp3");
                    arrayList.add("pipe:" + outputFd);
                    // The boolean returned by runInternalCode is the only thing that decides
                    // success.
                    success = HitroExecution.runInternalCode((String[]) arrayList.toArray(new String[0]), executionService);
                    parcelFileDescriptor.close();
                } else if (openFileDescriptor != null) {
                    // Input came from a temporary copy, so only the output is piped and the input
                    // is the file path.
                    int outputFd = openFileDescriptor.detachFd();
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add("ffmpeg");
                    arrayList2.add("-progress");
                    arrayList2.add(executionService.progressFilePath);
                    arrayList2.add("-i");
                    arrayList2.add(tempFilePath);
                    if (ExecutionService.messages.size() > 0) {
                        arrayList2.addAll(ExecutionService.messages);
                    }
                    arrayList2.add("-y");
                    arrayList2.add("-vn");
                    arrayList2.add("-f");
                    arrayList2.add("mp3");
                    arrayList2.add("pipe:" + outputFd);
                    success = HitroExecution.runInternalCode((String[]) arrayList2.toArray(new String[0]), executionService);
                }
                if (openFileDescriptor != null) {
                    openFileDescriptor.close();
                }
                // Only a successful output is published; a failed one is deleted below.
                if (success) {
                    try {
                        // The first update writes the full metadata. From Q on, the values are
                        // then cleared down to is_pending 0 to reveal the entry; below Q, the
                        // second update repeats the same values.
                        contentResolver.update(outputUri, contentValues, null, null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            contentValues.clear();
                            contentValues.put("is_pending", 0);
                        }
                        contentResolver.update(outputUri, contentValues, null, null);
                    } catch (Exception e3) {
                        // If updating fails, inserting the values at outputUri and updating again
                        // is tried instead. Errors are only logged, so success remains true and
                        // the item still counts as completed.
                        AppUtils.logError(e3);
                        try {
                            contentResolver.insert(outputUri, contentValues);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                contentValues.clear();
                                contentValues.put("is_pending", 0);
                            }
                            contentResolver.update(outputUri, contentValues, null, null);
                        } catch (Exception e4) {
                            AppUtils.logError(e4);
                        }
                    }
                    // Runs only for a successful output, after its metadata is written.
                    AppUtils.scanMediaUri(outputUri, executionService);
                }
                if (tempFilePath != null) {
                    // Removes the temporary copy on the normal path, after ffmpeg has finished
                    // with it.
                    new File(tempFilePath).delete();
                }
                // A false result from ffmpeg, or a missing output descriptor, reports TASK_ERROR
                // without any exception being thrown.
                if (success) {
                    intent.putExtra("OBJECT", executionService.currentData);
                    intent.setAction("com.welronor.mp3converter.TASK_COMPLETED");
                    executionService.getApplicationContext().sendBroadcast(intent);
                } else {
                    intent.putExtra("OBJECT", executionService.currentData);
                    intent.setAction("com.welronor.mp3converter.TASK_ERROR");
                    executionService.getApplicationContext().sendBroadcast(intent);
                }
            } catch (Exception exception) {
                // Any exception thrown from polling onward lands here, sends the error broadcast
                // before logging, and leaves success false so the output cleanup below runs.
                intent.putExtra("OBJECT", executionService.currentData);
                intent.setAction("com.welronor.mp3converter.TASK_ERROR");
                executionService.getApplicationContext().sendBroadcast(intent);
                AppUtils.logError(exception);
                // The input is no longer needed; after detachFd this close does nothing.
                try {
                    if (parcelFileDescriptor != null) parcelFileDescriptor.close();
                } catch (Exception ignored) {
                }
                try {
                    // The report joins the source URI, location URI, location path, extension and
                    // full stack trace; if building that text throws, the second report uses the
                    // exception's own text instead.
                    StringWriter stringWriter = new StringWriter();
                    exception.printStackTrace(new PrintWriter(stringWriter));
                    AppUtils.reportServiceException("" + executionService.currentData.getUri() + "  " + executionService.currentData.getLocationUri() + "  " + executionService.currentData.getLocationPath() + " " + executionService.currentData.getExtension() + "  Exception    " + stringWriter.toString());
                } catch (Exception ignored) {
                    AppUtils.reportServiceException("" + executionService.currentData.getUri() + "  " + executionService.currentData.getLocationUri() + "  " + executionService.currentData.getLocationPath() + " " + executionService.currentData.getExtension() + "  Exception    " + exception);
                }
            }
            // A failed conversion leaves no output behind: a MediaStore entry is deleted through
            // the resolver, a document in the chosen folder through its provider.
            if (!success && outputUri != null) {
                try {
                    // MediaStore entries carry the MediaStore authority; any other authority is
                    // treated as a document from the chosen folder.
                    if (MediaStore.AUTHORITY.equals(outputUri.getAuthority())) {
                        executionService.getContentResolver().delete(outputUri, null, null);
                    } else {
                        DocumentsContract.deleteDocument(executionService.getContentResolver(), outputUri);
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
            // Runs after every polled item, whether it succeeded, failed or threw.
            AppUtils.clearTempFiles(executionService);
        }
        // Also checked when nothing was polled, so an empty queue always ends the service here.
        if (executionService.queue.isEmpty()) {
            executionService.stopSelf();
        }
    }
}
