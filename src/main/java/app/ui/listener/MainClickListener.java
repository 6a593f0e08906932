/*
 * Forwards every click to MainActivity.onMainClick without looking at the clicked view, so one
 * instance can serve several views of that activity.
 */
package app.ui.listener;

import android.view.View;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class MainClickListener implements
        View.OnClickListener {
    public final MainActivity mainActivity;

    public MainClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        mainActivity.onMainClick();
    }
}
