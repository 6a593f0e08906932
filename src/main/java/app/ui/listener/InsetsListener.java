/*
 * Pushes the settings card away from the system bars and sets the top margin of the linear layout
 * beneath it each time window insets are dispatched. The margin choice reads purchase state,
 * network availability and the app open count afresh on every call, so it follows their values at
 * that moment.
 */
package app.ui.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import java.util.Objects;

import app.helper.AppPrefs;
import app.helper.AppUtils;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final LinearLayout linearLayout;
    public final SettingActivity settingActivity;
    public final CardView cardView;

    public InsetsListener(SettingActivity settingActivity, CardView cardView, LinearLayout linearLayout) {
        this.settingActivity = settingActivity;
        this.cardView = cardView;
        this.linearLayout = linearLayout;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        SettingActivity settingActivity = this.settingActivity;
        FrameLayout cardView = this.cardView;
        LinearLayout linearLayout = this.linearLayout;
        Objects.requireNonNull(settingActivity);

        // Both views must sit directly in a CoordinatorLayout, or this cast throws
        // ClassCastException. Each margin is the card's own padding on that side plus the matching
        // system inset.
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.setMargins(
                cardView.getPaddingLeft() + windowInsets.getSystemWindowInsetLeft(),
                cardView.getPaddingTop() + windowInsets.getSystemWindowInsetTop(),
                cardView.getPaddingRight() + windowInsets.getSystemWindowInsetRight(),
                cardView.getPaddingBottom() + windowInsets.getSystemWindowInsetBottom()
        );
        cardView.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams lParams = (CoordinatorLayout.LayoutParams) linearLayout.getLayoutParams();
        // The 150 dp offset applies only when all three conditions hold: not purchased, network
        // available and more than two app opens. An open count of exactly 2 still gets the 86 dp
        // offset, and in both cases the top inset is added on top.
        if (!AppPrefs.getInstance(settingActivity).isPurchased() && AppUtils.isNetworkAvailable(settingActivity) &&
                AppPrefs.getInstance(settingActivity).getAppOpenCount() > 2) {
            lParams.setMargins(0, AppUtils.dpToPx(150, settingActivity) + windowInsets.getSystemWindowInsetTop(), 0, 0);
        } else {
            lParams.setMargins(0, AppUtils.dpToPx(86, settingActivity)
                    + windowInsets.getSystemWindowInsetTop(), 0, 0);
        }
        linearLayout.setLayoutParams(lParams);

        return windowInsets;
    }
}
