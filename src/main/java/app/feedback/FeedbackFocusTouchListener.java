/*
 * Touch handler for the feedback screen that asks the input method manager to show the keyboard
 * for the activity's suggestionInput field.
 */
package app.feedback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;

public final class FeedbackFocusTouchListener implements View.OnTouchListener {
    public final FeedbackActivity activity;

    public FeedbackFocusTouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.suggestionInput, InputMethodManager.SHOW_IMPLICIT);
        // Returning false leaves the touch unconsumed, so the touched view still runs its own
        // touch handling afterwards.
        return false;
    }
}
