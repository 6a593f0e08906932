/*
 * Runs after each finished output to bump the stored output count. Depending on the new value, it
 * starts an in-app review request or shows an upgrade prompt, an interstitial ad or a rating
 * prompt, but never while a fragment tagged OptionDialogFragment is present.
 */
package app.ui.listener;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.Random;

import app.helper.AppPrefs;
import app.helper.AppUtils;

public final class OutputCountRunnable implements Runnable {
    public final MainActivity.ReceiverListener receiver;

    public OutputCountRunnable(MainActivity.ReceiverListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // count finished outputs; after enough of them a prompt may be shown and the count starts over
        int outputCount = this.receiver.this$0.appPrefs.getOutputCount() + 1;
        // commit writes synchronously, so the getOutputCount reads below see the new value.
        this.receiver.this$0.appPrefs.editor.putInt("outputCount", outputCount).commit();
        // A count of 1 means the stored value was 0, either at the first output or at the first
        // one after a reset. The review flow continues in ReviewTaskListener.
        if (this.receiver.this$0.appPrefs.getOutputCount() == 1) {

            if (!AppUtils.hasFragment(this.receiver.this$0, "OptionDialogFragment")) {
                ReviewManager reviewManager = ReviewManagerFactory.create(this.receiver.this$0);
                reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewTaskListener(this.receiver, reviewManager));
            }
        } else if (this.receiver.this$0.appPrefs.getOutputCount() > 4) {
            if (!AppUtils.hasFragment(this.receiver.this$0, "OptionDialogFragment")) {
                // With the rating flag set, a purchaser sees the rating prompt. Without it, a
                // purchaser sees nothing.
                if (this.receiver.this$0.appPrefs.isRatingFlag()) {
                    if (!AppPrefs.getInstance(this.receiver.this$0).isPurchased()) {
                        // The draw is 0, 1 or 2: 1 shows the upgrade prompt, 2 an interstitial ad,
                        // and 0 nothing.
                        int i = new Random().nextInt(3);
                        if (1 == i) {
                            AppUtils.showUpgradePrompt(this.receiver.this$0, true);
                        } else if (2 == i) {
                            AppUtils.showInterstitialAd(this.receiver.this$0);
                        } else if (3 == i) {
                            AppUtils.showInterstitialAd(this.receiver.this$0);
                        }
                    } else {
                        AppUtils.showRatingPrompt(this.receiver.this$0);
                    }
                } else {
                    if (!AppPrefs.getInstance(this.receiver.this$0).isPurchased()) {
                        int i = new Random().nextInt(3);
                        if (1 == i) {
                            AppUtils.showUpgradePrompt(this.receiver.this$0, true);
                        } else if (2 == i) {
                            AppUtils.showInterstitialAd(this.receiver.this$0);
                        }
                    }
                }
                this.receiver.this$0.appPrefs.editor.putInt("outputCount", 0).commit();
            }
        }
    }
}
