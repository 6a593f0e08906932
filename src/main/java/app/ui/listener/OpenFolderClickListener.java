package app.ui.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import java.util.Objects;

public final class OpenFolderClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public OpenFolderClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        Objects.requireNonNull(settingActivity);
        // The output folder cannot change while a conversion runs; a long toast says why.
        if (MainActivity.isConverting) {
            Toast.makeText(settingActivity, R.string.audio_conversion_location_warning, 1).show();
        } else {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            // Flags 1 and 64 are the read-URI and persistable-URI grant flags. The chosen tree
            // comes back with request code 40.
            intent.setFlags(1);
            intent.addFlags(64);
            settingActivity.startActivityForResult(intent, 40);
        }
    }
}
