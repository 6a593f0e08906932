/*
 * Reacts to window insets by moving a card view clear of the system bars and padding the main
 * activity's bottom container. The card's margins become each system inset plus the card's own
 * padding on that side. The container's top padding grows by 150 dp or 86 dp depending on the ad
 * conditions. The insets are returned unconsumed.
 */
package app.ui.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.AppPrefs;
import app.helper.AppUtils;

import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.Objects;

public final class ContentInsetsListener implements View.OnApplyWindowInsetsListener {
    public final CardView cardView;
    public final MainActivity activity;

    public ContentInsetsListener(MainActivity mainActivity, CardView cardView) {
        this.activity = mainActivity;
        this.cardView = cardView;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        MainActivity activity = this.activity;
        FrameLayout frameLayout = this.cardView;
        Objects.requireNonNull(activity);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The cast assumes the card sits in a ConstraintLayout, and any other parent throws
        // ClassCastException.
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
        int paddingLeft = frameLayout.getPaddingLeft();
        int systemWindowInsetLeft = windowInsets.getSystemWindowInsetLeft() + paddingLeft;
        int paddingTop = frameLayout.getPaddingTop();
        // Example: a 24 px status bar inset and 8 px of top padding give a 32 px top margin.
        int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop() + paddingTop;
        int paddingRight = frameLayout.getPaddingRight();
        int systemWindowInsetRight = windowInsets.getSystemWindowInsetRight() + paddingRight;
        int paddingBottom = frameLayout.getPaddingBottom();
        layoutParams2.setMargins(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, windowInsets.getSystemWindowInsetBottom() + paddingBottom);
        frameLayout.setLayoutParams(layoutParams2);
        // The larger top padding applies only with no purchase, a network and an open count above
        // 2, so a count of exactly 2 still takes the 86 dp branch.
        if (!AppPrefs.getInstance(activity).isPurchased() && AppUtils.isNetworkAvailable(activity) && AppPrefs.getInstance(activity).getAppOpenCount() > 2) {
            ViewGroup viewGroup = activity.bottomContainer;
            int dp = AppUtils.dpToPx(150, activity);
            int systemWindowInsetTop2 = windowInsets.getSystemWindowInsetTop() + dp;
            int dp2 = AppUtils.dpToPx(150, activity);
            viewGroup.setPadding(0, systemWindowInsetTop2, 0, windowInsets.getStableInsetBottom() + dp2);
        } else {
            ViewGroup viewGroup2 = activity.bottomContainer;
            int dp3 = AppUtils.dpToPx(86, activity);
            int systemWindowInsetTop3 = windowInsets.getSystemWindowInsetTop() + dp3;
            int dp4 = AppUtils.dpToPx(150, activity);
            // Both branches pad the bottom with the stable bottom inset plus 150 dp, so only the
            // top differs.
            viewGroup2.setPadding(0, systemWindowInsetTop3, 0, windowInsets.getStableInsetBottom() + dp4);
        }
        return windowInsets;
    }
}
