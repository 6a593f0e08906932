/*
 * Completion handler for the review request started by OutputCountRunnable. A successful task's
 * ReviewInfo is handed, together with the same ReviewManager, to ReviewLaunchRunnable.
 */
package app.ui.listener;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

public final class ReviewTaskListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity.ReceiverListener receiver;
    public final ReviewManager reviewManager;

    public ReviewTaskListener(MainActivity.ReceiverListener receiver, ReviewManager reviewManager) {
        this.receiver = receiver;
        this.reviewManager = reviewManager;
    }

    /**
     * When isSuccessful() is false nothing is launched and no retry follows.
     */
    @Override
    public final void onComplete(Task<ReviewInfo> reviewTask) {
        if (reviewTask.isSuccessful()) {
            // The result is read only after the success check, because a failed task has no
            // ReviewInfo to return.
            ReviewInfo reviewInfo = reviewTask.getResult();
            // runOnUiThread runs the launch at once when already on the UI thread and posts it
            // otherwise.
            receiver.this$0.runOnUiThread(new ReviewLaunchRunnable(receiver, reviewInfo, reviewManager));
        }
    }
}
