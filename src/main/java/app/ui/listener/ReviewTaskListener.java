package app.ui.listener;

import com.google.android.play.core.review.ReviewInfo;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.Objects;

public final class ReviewTaskListener implements a.c.b.d.a.k.a_2 {
    public final MainActivity.ReceiverListener receiver;
    public final a.c.b.d.a.h.a_2 reviewManager;

    public ReviewTaskListener(MainActivity.ReceiverListener receiver, a.c.b.d.a.h.a_2 reviewManager) {
        this.receiver = receiver;
        this.reviewManager = reviewManager;
    }

    /**
     * When h() is false nothing is launched and no retry follows.
     */
    @Override
    public final void a(a.c.b.d.a.k.p reviewTask) {
        MainActivity.ReceiverListener receiver = this.receiver;
        a.c.b.d.a.h.a_2 reviewManager = this.reviewManager;
        Objects.requireNonNull(receiver);
        if (reviewTask.h()) {
            ReviewInfo reviewInfo = (ReviewInfo) reviewTask.g();
            // The launch goes to the UI thread of the enclosing MainActivity (this$0), whatever
            // thread this callback runs on.
            receiver.this$0.runOnUiThread(new ReviewLaunchRunnable(receiver, reviewInfo, reviewManager));
        }
    }
}
