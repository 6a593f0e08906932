/*
 * Handles the OK button of the theme dialog built by ThemePickerClickListener, applying the index
 * that ThemeSelectListener stored in pendingThemeIndex.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import app.helper.AppUtils;

public final class ThemeConfirmListener implements
        DialogInterface.OnClickListener {
    public final SettingActivity settingActivity;

    public ThemeConfirmListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingActivity settingActivity = this.settingActivity;
        int pendingThemeIndex = settingActivity.pendingThemeIndex;
        // apply and store the chosen theme only when it differs from the current one
        if (pendingThemeIndex != -1 && pendingThemeIndex != settingActivity.themeIndex) {
            settingActivity.themeIndex = pendingThemeIndex;
            settingActivity.themeText.setText(settingActivity.getResources().getStringArray(R.array.themeListArray)[pendingThemeIndex]);
            SharedPreferences.Editor editor = settingActivity.preferences.edit();
            editor.putInt("themePref", settingActivity.themeIndex);
            // commit writes the preference synchronously before applyTheme runs, so the stored
            // choice is in place when the new theme takes effect.
            editor.commit();
            AppUtils.applyTheme(settingActivity.themeIndex);
        } else {
            dialogInterface.cancel();
        }
    }
}
