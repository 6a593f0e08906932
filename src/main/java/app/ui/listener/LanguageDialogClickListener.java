/*
 * Opens the language dialog from the settings screen unless a conversion is running. In that case
 * a long warning toast is shown and nothing opens.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.helper.AppUtils;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.dialog.LanguageDialogFragment;
import com.welronor.mp3converter.videotomp3.view.MainActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

public final class LanguageDialogClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public LanguageDialogClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        // isConverting is a static flag on MainActivity, so it can be read without a MainActivity
        // instance.
        if (MainActivity.isConverting) {
            Toast.makeText(settingActivity, R.string.audio_conversion_language_warning, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The helper returns the transaction the dialog is shown on, under the same tag it was
            // given.
            FragmentTransaction transaction = AppUtils.beginRemoveFragment(settingActivity, "language_dialog");
            new LanguageDialogFragment().show(transaction, "language_dialog");
        } catch (Exception e) {
            // A failure to show is printed and swallowed, leaving the screen as it was.
            e.printStackTrace();
        }
    }
}
