package app.dialog.click;

import app.helper.OkButtonClickListener;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertController;

import c.b.c.g;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;

public final class ShowInfoClickListener implements View.OnClickListener {
    public final OptionDialogFragment fragment;

    public ShowInfoClickListener(OptionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Context context = fragment.getContext();
        String s1 = fragment.getString(R.string.info);
        // The message is three strings separated by a blank line each.
        String s2 = fragment.getString(R.string.bitrate_info) + "\n\n" + fragment.getString(R.string.cbr_vbr_info) + "\n\n" + fragment.getString(R.string.sample_rate_info);

        try {
            g.a_2 infoAlert = new g.a_2(context);
            // The title is set only for a non-empty string; otherwise the dialog has none.
            if (!(s1.equals(""))) {
                infoAlert.a.d = s1;
            }

            AlertController.b_2 params = infoAlert.a;
            params.m = true;
            params.f= s2;
            infoAlert.b(R.string.ok,OkButtonClickListener.INSTANCE);
            a.c.b.c.a_2.q0(infoAlert);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
