package app.dialog.click;

import android.content.DialogInterface;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;

public final class OptionDialogClickListener implements DialogInterface.OnClickListener {
    public final static OptionDialogClickListener INSTANCE = new OptionDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener does no work of its own beyond reading this static request code.
        int requestCode = OptionDialogFragment.OPEN_DOCUMENT_REQUEST_CODE;
    }


}
