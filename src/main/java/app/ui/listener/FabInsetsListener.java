/*
 * Lifts a floating action button clear of the navigation bar when window insets arrive, by setting
 * its bottom margin to the system bottom inset and its right margin to half of it.
 */
package app.ui.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabInsetsListener implements View.OnApplyWindowInsetsListener {
    public final FloatingActionButton fab;

    public FabInsetsListener(FloatingActionButton floatingActionButton) {
        this.fab = floatingActionButton;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        ViewGroup.LayoutParams layoutParams = fab.getLayoutParams();
        // The cast assumes a ConstraintLayout parent.
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
        // Example: a 48 px bottom inset gives a 48 px bottom and 24 px right margin, and integer
        // division turns 47 px into 23.
        layoutParams2.setMargins(0, 0, windowInsets.getSystemWindowInsetBottom() / 2, windowInsets.getSystemWindowInsetBottom());
        fab.setLayoutParams(layoutParams2);
        return windowInsets;
    }
}
