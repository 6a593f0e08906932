/*
 * Click handler on the settings screen that starts NewBillingActivity with the settings activity
 * as context. The clicked view is ignored, and no result comes back because startActivity is used
 * rather than startActivityForResult.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

public final class SettingsUpgradeListener implements
        View.OnClickListener {
    public final SettingActivity settingActivity;

    public SettingsUpgradeListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = settingActivity;
        activity.startActivity(new Intent(activity, NewBillingActivity.class));
    }
}
