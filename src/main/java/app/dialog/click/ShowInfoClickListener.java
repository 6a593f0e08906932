/*
 * Click handler that shows an information dialog built from the fragment's strings. The title is
 * the info string. The message joins the bitrate, CBR/VBR and sample-rate texts, with a blank line
 * between each.
 */
package app.dialog.click;

import app.helper.OkButtonClickListener;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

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
        String title = fragment.getString(R.string.info);
        String message = fragment.getString(R.string.bitrate_info) + "\n\n" + fragment.getString(R.string.cbr_vbr_info) + "\n\n" + fragment.getString(R.string.sample_rate_info);

        try {
            AlertDialog.Builder infoAlert = new AlertDialog.Builder(context);
            // If the title string is empty, the dialog is shown with no title.
            if (!(title.equals(""))) {
                infoAlert.setTitle(title);
            }

            infoAlert.setCancelable(true);
            infoAlert.setMessage(message);
            infoAlert.setNegativeButton(R.string.ok,OkButtonClickListener.INSTANCE);
            infoAlert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
