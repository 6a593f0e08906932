/*
 * Lets the user pick an output folder from the settings screen through the system document tree
 * picker. The result goes back to SettingActivity under its requestCode. While a conversion is
 * running, a warning toast is shown instead.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

public final class OpenFolderClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public OpenFolderClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        if (MainActivity.isConverting) {
            Toast.makeText(settingActivity, R.string.audio_conversion_location_warning, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setFlags replaces any earlier flags, and addFlags then adds the persistable grant,
            // so the intent carries both the read and the persistable permission.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            settingActivity.startActivityForResult(intent, SettingActivity.requestCode);
        }
    }
}
