/*
 * Runs on the UI thread after a media scan. If the activity is still alive, it shows the option
 * dialog for the scanned audioList, then closes the progress dialog one second later.
 */
package app.ui.listener;

import android.app.ProgressDialog;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import app.helper.AppUtils;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class ShowOptionDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final ProgressDialog dialog;

    public ShowOptionDialogRunnable(MainActivity mainActivity, ProgressDialog progressDialog) {
        this.activity = mainActivity;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        ProgressDialog progressDialog = this.dialog;
        // A finishing or destroyed activity skips both the option dialog and the delayed
        // dismissal.
        if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            // An empty list, as after a scan where every URI failed, shows no options but still
            // gets the delayed dismissal.
            if (mainActivity.audioList.size() != 0) {
                try {
                    FragmentTransaction transaction = AppUtils.beginRemoveFragment(mainActivity, "OptionDialogFragment");
                    new OptionDialogFragment(mainActivity.audioList, mainActivity.dialogListener).show(transaction, "OptionDialogFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // new Handler() binds to the looper of the calling thread, here the UI thread that
            // runs this runnable.
            new Handler().postDelayed(new DismissDialogRunnable(progressDialog), 1000L);
        }
    }
}
