/*
 * Insets listener that keeps a ConstraintLayout clear of the system bars at its sides and bottom
 * by copying the left, right and bottom system window insets into its margins.
 */
package app.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ContentInsetsListener implements View.OnApplyWindowInsetsListener {
    public final ConstraintLayout layout;

    public ContentInsetsListener(ConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {

        // The cast throws unless the layout's params are ConstraintLayout.LayoutParams.
        ViewGroup.MarginLayoutParams params =( (ConstraintLayout.LayoutParams) layout.getLayoutParams());
        // The top margin is always set to zero. The insets are returned unchanged, so they are not
        // consumed here.
        params.setMargins(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        layout.setLayoutParams(params);
        return insets;
    }


}
