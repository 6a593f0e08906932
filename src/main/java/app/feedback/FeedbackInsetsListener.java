/*
 * Insets listener for the feedback screen. It pushes a CardView away from every system bar and
 * places a ConstraintLayout below a fixed top band. Both sets of margins are recomputed on every
 * dispatch from the card's padding, AppUtils.dpToPx and the current insets. Because nothing is
 * added to earlier margins, repeated dispatches give the same layout rather than adding up.
 */
package app.feedback;

import app.helper.AppUtils;

import timber.log.Timber;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;

public final class FeedbackInsetsListener implements View.OnApplyWindowInsetsListener {
    public final FeedbackActivity activity;
    public final CardView cardView;
    public final ConstraintLayout container;

    public FeedbackInsetsListener(FeedbackActivity activity, CardView cardView, ConstraintLayout container) {
        this.activity = activity;
        this.cardView = cardView;
        this.container = container;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        int insetTop = insets.getSystemWindowInsetTop();

        Timber.d("toolbar %s", insetTop);
        // Card margins are its own padding plus the system window insets
        ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) cardView.getLayoutParams();
        int padding = cardView.getPaddingLeft();
        int left = insets.getSystemWindowInsetLeft() + padding;
        padding = cardView.getPaddingTop();
        int top = insets.getSystemWindowInsetTop() + padding;
        padding = cardView.getPaddingRight();
        int right = insets.getSystemWindowInsetRight() + padding;
        padding = cardView.getPaddingBottom();
        params.setMargins(left, top, right, insets.getSystemWindowInsetBottom() + padding);
        cardView.setLayoutParams(params);
        ViewGroup.MarginLayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) container.getLayoutParams();
        // The top margin is AppUtils.dpToPx(80, activity) plus the top inset, so a top inset of 63
        // moves the container 63 lower than it sits with no inset. The other three margins are
        // zero.
        int topMargin = AppUtils.dpToPx(80, activity) + insets.getSystemWindowInsetTop();

        coordinatorParams.setMargins(0, topMargin, 0, 0);
       container.setLayoutParams(coordinatorParams);
        return insets;
    }
}
