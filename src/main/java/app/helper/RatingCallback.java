/*
 * A stateless completion handler for the in-app review task; it logs whether the task succeeded
 * and changes nothing, so a failed flow is only seen in the log.
 */
package app.helper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import timber.log.Timber;

/**
 * Shared instance for the end of the in-app review flow; it only logs how the flow ended.
 */
public final class RatingCallback implements OnCompleteListener<Void> {
    public static final RatingCallback INSTANCE = new RatingCallback();

    @Override
    public final void onComplete(Task<Void> task) {
        Timber.d("Review flow complete, successful %s", task.isSuccessful());
    }
}
