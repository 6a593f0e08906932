package app.ui.listener;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.helper.AppUtils;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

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
        mainActivity.removeFromList(position);
        try {
            mainActivity.getContentResolver().delete(data.getLocationUri(), (String) null, (String[]) null);
        } catch (Exception e) {
            // Fall back to deleting the file through the saved document tree
            String string = mainActivity.getSharedPreferences("App", 0).getString("directoryUri", (String) null);
            // Without a saved tree URI there is nothing to search, so the failure is only
            // reported.
            if (string != null) {
                c.l.a.a_2 downloadDir = OptionDialogFragment.getDownloadDir(mainActivity, Uri.parse(string));
                // Every file name in the tree is logged before the search.
                c.l.a.a_2[] listFiles = downloadDir.g();
                for (c.l.a.a_2 file : listFiles) {
                    String name = file.e();
                    f.a.a_2.c.a(name);
                }
                f.a.a_2.b_2 logger = f.a.a_2.c;
                logger.a("File on search" + data.getTitle());
                // The lookup is by title plus ".mp3", so a renamed file or one saved under another
                // extension is not found and gets reported.
                c.l.a.a_2 findFile = downloadDir.c(data.getTitle() + ".mp3");
                logger.a("File on tree search" + findFile);
                if (findFile != null) {
                    c.l.a.b_2 treeFile = (c.l.a.b_2) findFile;
                    boolean delete = false;
                    try {
                        // The document is removed through the tree's own resolver and URI.
                        delete = DocumentsContract.deleteDocument(treeFile.a.getContentResolver(), treeFile.b);
                    } catch (Exception e1) {
                        // a failed deletion counts as not deleted
                    }
                    // The second resolver delete runs only after the document delete succeeded,
                    // and its own failure is just logged.
                    if (delete) {
                        try {
                            mainActivity.getContentResolver().delete(((c.l.a.b_2) findFile).b, (String) null, (String[]) null);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        f.a.a_2.c.a("getContentResolver  delete" + data.getLocationUri());
                    }
                    f.a.a_2.c.a("removeData");
                    return;
                }
                AppUtils.reportCustomException("documentFile is not found " + data.getLocationUri() + "       " + e);
                return;
            }
            AppUtils.reportCustomException("documentUri is null " + data.getLocationUri() + "       " + e);
            f.a.a_2.c.a("File not found on tree search");
        }
    }
}
