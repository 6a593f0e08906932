/*
 * Shared single dialog button handler whose onClick does nothing. It suits buttons that need a
 * listener but no extra behavior.
 */
package app.dialog.click;

import android.content.DialogInterface;

public final class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    public final static LanguageDialogClickListener INSTANCE = new LanguageDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }


}
