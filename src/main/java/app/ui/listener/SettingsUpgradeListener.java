package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import java.util.Objects;

/**
 * Opens the billing screen from settings; every click starts a new one.
 */
public final class SettingsUpgradeListener implements
        View.OnClickListener {
    public final SettingActivity settingActivity;

    public SettingsUpgradeListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = settingActivity;
        // A null activity fails here with a NullPointerException.
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, NewBillingActivity.class));
    }
}
