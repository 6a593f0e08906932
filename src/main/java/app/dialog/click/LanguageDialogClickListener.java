package app.dialog.click;

import android.content.DialogInterface;

import com.welronor.mp3converter.videotomp3.dialog.LanguageDialogFragment;

public final class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    public final static LanguageDialogClickListener INSTANCE = new LanguageDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener does no work of its own beyond reading this static field.
        int language = LanguageDialogFragment.DEFAULT_ID;
    }


}
