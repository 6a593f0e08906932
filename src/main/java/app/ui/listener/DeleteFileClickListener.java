package app.ui.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import app.helper.AppUtils;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.io.FileNotFoundException;

import timber.log.Timber;

public final class DeleteFileClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int position;
    public final AVData audioData;

    public DeleteFileClickListener(MainActivity mainActivity, int position, AVData data) {
        this.activity = mainActivity;
        this.position = position;
        this.audioData = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        int position = this.position;
        AVData data = this.audioData;
        // The entry leaves the list before any delete is tried, so it disappears even when every
        // delete path fails.
        mainActivity.removeJob(position);
        try {
            // A delete that matches no row takes the fallback too.
            if (mainActivity.getContentResolver().delete(data.getLocationUri(), null, null) == 0) {
                throw new FileNotFoundException("No row deleted");
            }
        } catch (Exception e) {
            // Fall back to deleting the file through the saved document tree
            String directoryUri = mainActivity.getSharedPreferences("App", Context.MODE_PRIVATE).getString("directoryUri", null);
            // Without a saved tree URI there is nothing to search, so the failure is only
            // reported.
            if (directoryUri != null) {
                DocumentFile downloadDir = OptionDialogFragment.getDownloadDir(mainActivity, Uri.parse(directoryUri));
                // Every file name in the tree is logged before the search.
                DocumentFile[] listFiles = downloadDir.listFiles();
                for (DocumentFile file : listFiles) {
                    String name = file.getName();
                    Timber.d(name);
                }
                Timber.Tree logger = Timber.asTree();
                logger.d("File on search" + data.getTitle());
                // The lookup is by the output's own name (ConvertTask adds a date to the title), or
                // by title plus ".mp3" when its document has none; a renamed file or one saved under
                // another extension is not found and gets reported.
                String fileName = DocumentFile.fromSingleUri(mainActivity, data.getLocationUri()).getName();
                DocumentFile findFile = downloadDir.findFile(fileName != null ? fileName : data.getTitle() + ".mp3");
                logger.d("File on tree search" + findFile);
                if (findFile != null) {
                    boolean delete = false;
                    try {
                        // The document is removed through the activity's resolver and the document's URI.
                        delete = DocumentsContract.deleteDocument(mainActivity.getContentResolver(), findFile.getUri());
                    } catch (Exception e1) {
                        // a failed deletion counts as not deleted, and is reported
                        AppUtils.reportCustomException("deleteDocument failed " + findFile.getUri() + "       " + e1);
                    }
                    // The second resolver delete runs only after the document delete succeeded,
                    // and its own failure is just logged.
                    if (delete) {
                        try {
                            mainActivity.getContentResolver().delete(findFile.getUri(), null, null);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        Timber.d("getContentResolver  delete" + data.getLocationUri());
                    }
                    Timber.d("removeData");
                    return;
                }
                AppUtils.reportCustomException("documentFile is not found " + data.getLocationUri() + "       " + e);
                return;
            }
            AppUtils.reportCustomException("documentUri is null " + data.getLocationUri() + "       " + e);
            Timber.d("File not found on tree search");
        }
    }
}
