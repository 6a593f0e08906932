package app.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;

public final class ContentInsetsListener implements View.OnApplyWindowInsetsListener {
    public final ConstraintLayout layout;

    public ContentInsetsListener(ConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        ViewGroup target = layout;
        int counter = FeedbackActivity.counter;

        // The cast throws unless the layout's params are ConstraintLayout.LayoutParams.
        ViewGroup.MarginLayoutParams params =( (ConstraintLayout.LayoutParams) target.getLayoutParams());
        // The top margin is always 0.
        params.setMargins(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        target.setLayoutParams(params);
        return insets;
    }


}
