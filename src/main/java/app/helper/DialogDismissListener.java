/*
 * A stateless dismiss handler that does nothing, so one shared INSTANCE serves every dialog that
 * registers it.
 */
package app.helper;

import android.content.DialogInterface;

/**
 * Shared instance for the track-details dialog; nothing is left to do when it closes.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
