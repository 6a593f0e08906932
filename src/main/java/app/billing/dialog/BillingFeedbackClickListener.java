/*
 * Button handler that takes the user from the billing screen to FeedbackActivity. It first either
 * finishes the activity or only dismisses its dialog, depending on finishOnClose. It then starts
 * the feedback screen, using that same activity as the context.
 */
package app.billing.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

public final class BillingFeedbackClickListener implements DialogInterface.OnClickListener {
    public final NewBillingActivity activity;
    public final boolean finishOnClose;

    public BillingFeedbackClickListener(NewBillingActivity activity, boolean finishOnClose) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (finishOnClose) {
            activity.finish();
        } else {
            activity.dialog.dismiss();
        }

        // Extras read by the feedback screen: a contact address under "email", "with_info" set to
        // true and "lang" set to false.
        Intent feedbackActivity = new Intent(activity, FeedbackActivity.class);
        feedbackActivity.putExtra("email", "support@feedback.example");
        feedbackActivity.putExtra("with_info", true);
        feedbackActivity.putExtra("lang", false);
        activity.startActivity(feedbackActivity);
    }


}
