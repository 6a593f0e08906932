/*
 * Shared single dialog button handler with an empty onClick, used where a button needs a listener
 * but no behavior.
 */
package app.dialog.click;

import android.content.DialogInterface;

public final class OptionDialogClickListener implements DialogInterface.OnClickListener {
    public final static OptionDialogClickListener INSTANCE = new OptionDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }


}
