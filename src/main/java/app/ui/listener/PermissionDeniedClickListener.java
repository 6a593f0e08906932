/*
 * Dialog button handler for a declined storage permission. It shows a long toast joining the app
 * name and the storage permission message, then cancels the dialog.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class PermissionDeniedClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Activity context;

    public PermissionDeniedClickListener(MainActivity mainActivity, Activity activity) {
        this.activity = mainActivity;
        this.context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The strings come from the MainActivity, while the toast is shown on the other Activity
        // passed in.
        Toast.makeText(this.context, this.activity.getString(R.string.app_name) + " " + this.activity.getString(R.string.storage_permission_requirement), Toast.LENGTH_LONG).show();
        dialogInterface.cancel();
    }
}
