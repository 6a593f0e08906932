package app.ui.listener;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import java.util.Objects;

import c.b.c.g.a_2;

public final class ThemePickerClickListener implements
        View.OnClickListener {
    public final SettingActivity settingActivity;

    public ThemePickerClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.settingActivity;
        Objects.requireNonNull(settingActivity);
        // Theme changes are refused while a conversion runs: a toast appears and no dialog opens.
        if (MainActivity.isConverting) {
            Toast.makeText(settingActivity, R.string.audio_conversion_them_warning, Toast.LENGTH_LONG).show();
            return;
        }
        final a_2 builder = new a_2(settingActivity);
        builder.a.d = builder.a.a.getText(R.string.choose_theme);
        int checkedItem = settingActivity.themeIndex;
        // The select listener only records pendingThemeIndex; the theme is applied only when OK
        // runs ThemeConfirmListener.
        ThemeSelectListener themeSelectListener = new ThemeSelectListener(settingActivity);
        AlertController.AlertParams params = builder.a;
        // ThemeConfirmListener indexes the same themeListArray, so list order decides which index
        // gets stored.
        params.o = params.a.getResources().getTextArray(R.array.themeListArray);
        params = builder.a;
        params.q = themeSelectListener;
        params.t = checkedItem;
        params.s = true;
        builder.d(R.string.ok, new ThemeConfirmListener(settingActivity));
        builder.b(R.string.cancel, CancelClickListener.INSTANCE);
        builder.a().show();
    }
}
