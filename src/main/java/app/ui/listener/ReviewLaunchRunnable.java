/*
 * Carries the ReviewInfo and ReviewManager obtained by ReviewTaskListener onto the UI thread. It
 * passes them, with the activity held by the receiver as this$0, to AppUtils.showRatingFlow, and
 * holds no state beyond the three values set at construction.
 */
package app.ui.listener;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import app.helper.AppUtils;

public final class ReviewLaunchRunnable implements Runnable {
    public final MainActivity.ReceiverListener receiver;
    public final ReviewInfo reviewInfo;
    public final ReviewManager reviewManager;

    public ReviewLaunchRunnable(MainActivity.ReceiverListener receiver, ReviewInfo reviewInfo,
                                ReviewManager reviewManager) {
        this.receiver = receiver;
        this.reviewInfo = reviewInfo;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void run() {
        AppUtils.showRatingFlow(this.reviewInfo, this.reviewManager, this.receiver.this$0);
    }
}
