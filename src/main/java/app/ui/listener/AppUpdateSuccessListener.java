/*
 * Receives the result of an app update check and, when an update is available, starts the
 * immediate update flow on the main activity's update manager, with the activity as host and 2222
 * as the request code.
 */
package app.ui.listener;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class AppUpdateSuccessListener implements OnSuccessListener {
    public final MainActivity activity;

    public AppUpdateSuccessListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        MainActivity activity = this.activity;
        // The untyped success value is cast to AppUpdateInfo, so any other type throws
        // ClassCastException.
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 2222);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only printed, and nothing retries the check.
                e.printStackTrace();
            }
        }
    }
}
