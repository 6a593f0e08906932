/*
 * Shared single view click handler whose onClick does nothing, so the views it is attached to
 * react to clicks with no action.
 */
package app.dialog.click.miniplayer;

import android.view.View;

public final class MiniPlayerClickListener implements View.OnClickListener {
    public final static MiniPlayerClickListener INSTANCE = new MiniPlayerClickListener();

    @Override
    public final void onClick(View view) {
    }

}
