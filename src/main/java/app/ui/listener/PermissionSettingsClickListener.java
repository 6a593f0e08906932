/*
 * Dialog button handler that cancels the dialog, then either requests the storage permissions
 * again or opens this app's system settings page. The direct flag picks the path. Both paths use
 * 1001 as the request code on the host activity.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final boolean direct;
    public final Activity hostActivity;

    public PermissionSettingsClickListener(MainActivity mainActivity, boolean direct, Activity activity) {
        this.activity = mainActivity;
        this.direct = direct;
        this.hostActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        boolean direct = this.direct;
        Activity activity = this.hostActivity;
        dialogInterface.cancel();
        if (direct) {
            // The read and write storage permissions are requested together in one call.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
            return;
        }
        // The package URI points the settings screen at this app's own details page, where
        // permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mainActivity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 1001);
    }
}
