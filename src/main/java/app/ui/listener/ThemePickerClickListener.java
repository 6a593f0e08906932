/*
 * Opens a single-choice theme dialog from the settings screen, or shows only a warning toast while
 * a conversion runs. Row taps go to ThemeSelectListener, which records the row; OK goes to
 * ThemeConfirmListener, which applies it; cancel goes to CancelClickListener.INSTANCE.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

public final class ThemePickerClickListener implements
        View.OnClickListener {
    public final SettingActivity settingActivity;

    public ThemePickerClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.settingActivity;
        // This is the static flag that OptionDialogListener sets when it starts the conversion
        // service.
        if (MainActivity.isConverting) {
            Toast.makeText(settingActivity, R.string.audio_conversion_them_warning, Toast.LENGTH_LONG).show();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity);
        builder.setTitle(R.string.choose_theme);
        // The saved theme's row is pre-checked when the dialog opens.
        int checkedItem = settingActivity.themeIndex;
        ThemeSelectListener themeSelectListener = new ThemeSelectListener(settingActivity);
        builder.setSingleChoiceItems(R.array.themeListArray, checkedItem, themeSelectListener);
        builder.setPositiveButton(R.string.ok, new ThemeConfirmListener(settingActivity));
        builder.setNegativeButton(R.string.cancel, CancelClickListener.INSTANCE);
        builder.create().show();
    }
}
