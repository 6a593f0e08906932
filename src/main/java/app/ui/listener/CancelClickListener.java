/*
 * Dialog button handler whose click cancels the dialog it belongs to, whichever button index is
 * passed in.
 */
package app.ui.listener;

import android.content.DialogInterface;

/**
 * Shared instance that only cancels the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
