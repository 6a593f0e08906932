package app.ui.listener;

import android.content.IntentSender;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.Objects;

public final class UpdateSuccessListener implements a.c.b.d.a.k.c_2 {
    public final MainActivity mainActivity;

    public UpdateSuccessListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The result is cast without a check, so any other type throws ClassCastException.
     */
    @Override
    public final void onSuccess(Object obj) {
        MainActivity activity = mainActivity;
        a.c.b.d.a.a.a_2 updateInfo = (a.c.b.d.a.a.a_2) obj;
        Objects.requireNonNull(activity);
        // Only a value of 3 from o() leads to the call; any other result does nothing.
        if (updateInfo.o() == 3) {
            try {
                activity.appUpdateManager.b(updateInfo, 1, activity, 2222);
            } catch (IntentSender.SendIntentException e) {
                // A failed send is only printed and nothing retries it.
                e.printStackTrace();
            }
        }
    }
}
