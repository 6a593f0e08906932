/*
 * A stateless button handler that does nothing, so the single INSTANCE can serve any number of
 * dialogs.
 */
package app.helper;

import android.content.DialogInterface;

/**
 * Shared instance for the track-details OK button; the dialog closes by itself.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener INSTANCE = new DialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
