/*
 * Clickable text span that, when tapped, shows the activity's deviceInfo in a dialog. The dialog
 * is built from the feedback_dialog layout, titled with the legal system-info string, and closed
 * with an OK button.
 */
package app.feedback;

import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;

public class LegalInfoSpan extends ClickableSpan {
    public final FeedbackActivity activity;

    public LegalInfoSpan(FeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Inflated with no parent, since setView hands the view to the dialog.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.feedback_dialog, null);
        ((TextView) dialogView.findViewById(R.id.titleDialog)).setText(R.string.info_fedback_legal_system_info);
        TextView textView = dialogView.findViewById(R.id.messageDialog);
        textView.setText(activity.deviceInfo);
        // The movement method lets long device info scroll inside the message view.
        textView.setMovementMethod(new ScrollingMovementMethod());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok, FeedbackDialogClickListener.INSTANCE);
        builder.show();
    }
}
