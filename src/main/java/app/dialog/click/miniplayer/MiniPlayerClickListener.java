package app.dialog.click.miniplayer;

import android.view.View;

import com.welronor.mp3converter.videotomp3.dialog.miniplayer.MiniPlayer;

public final class MiniPlayerClickListener implements View.OnClickListener {
    public final static MiniPlayerClickListener INSTANCE = new MiniPlayerClickListener();

    @Override
    public final void onClick(View view) {
        // The listener does no work beyond reading this constant.
        int zero = MiniPlayer.ZERO;
    }

}
