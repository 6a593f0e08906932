/*
 * A stateless button handler that does nothing, so the single INSTANCE can be shared by any
 * dialog.
 */
package app.helper;

import android.content.DialogInterface;

/**
 * Shared instance for the info dialog's OK button; the dialog closes by itself.
 */
public final class OkButtonClickListener implements DialogInterface.OnClickListener {
    public static final OkButtonClickListener INSTANCE = new OkButtonClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
