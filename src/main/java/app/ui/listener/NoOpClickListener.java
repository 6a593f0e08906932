package app.ui.listener;

import android.content.DialogInterface;

/**
 * Shared instance for dialog buttons that need no action.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
