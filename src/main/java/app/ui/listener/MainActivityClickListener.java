/*
 * Click handler that forwards every click, whichever view sent it, to the main activity's
 * startConversion.
 */
package app.ui.listener;

import android.view.View;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startConversion();
    }
}
