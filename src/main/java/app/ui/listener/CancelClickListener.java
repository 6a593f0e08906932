package app.ui.listener;

import android.content.DialogInterface;

import com.welronor.mp3converter.videotomp3.view.SettingActivity;

/**
 * Shared instance that only cancels the dialog; the static request code read has no effect.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int requestCode = SettingActivity.requestCode;
        dialogInterface.cancel();
    }
}
