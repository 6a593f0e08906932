/*
 * Resumes an immediate in-app update when the update check reports one already in progress.
 */
package app.ui.listener;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class UpdateSuccessListener implements OnSuccessListener {
    public final MainActivity mainActivity;

    public UpdateSuccessListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        MainActivity activity = mainActivity;
        // The task result must be an AppUpdateInfo; any other type makes this cast throw
        // ClassCastException.
        AppUpdateInfo updateInfo = (AppUpdateInfo) obj;
        // Only an update already in progress is resumed; any other result does nothing.
        if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Request code 2222 identifies this flow when its result returns to the activity.
                // A failed launch is only printed, and no retry follows.
                activity.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, 2222);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
