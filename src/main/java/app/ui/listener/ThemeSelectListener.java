/*
 * Records the tapped row of the theme dialog in settingActivity.pendingThemeIndex. Nothing is
 * applied or saved until ThemeConfirmListener handles OK, so tapping several rows keeps only the
 * last one.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.welronor.mp3converter.videotomp3.view.SettingActivity;

public final class ThemeSelectListener implements
        DialogInterface.OnClickListener {
    public final SettingActivity settingActivity;

    public ThemeSelectListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.settingActivity.pendingThemeIndex = i;
    }
}
