/*
 * Shared single dialog button handler with an empty onClick, for buttons that need a listener but
 * no behavior.
 */
package app.feedback;

import android.content.DialogInterface;

public final class FeedbackDialogClickListener implements DialogInterface.OnClickListener {
    public final static FeedbackDialogClickListener INSTANCE = (new FeedbackDialogClickListener());

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }


}
