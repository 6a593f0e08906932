/*
 * Click handler on the settings screen that opens a fixed web address through
 * AppUtils.openCustomTab, using the settings activity as the context. The clicked view itself is
 * ignored.
 */
package app.ui.listener;

import android.view.View;

import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import app.helper.AppUtils;

public final class GamezopClickListener implements
        View.OnClickListener {
    public final SettingActivity settingActivity;

    public GamezopClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.openCustomTab("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", this.settingActivity);
    }
}
