/*
 * A success handler for the review flow that needs the activity only as a context for AppPrefs; a
 * failed flow never calls it, so the flag stays set.
 */
package app.helper;

import android.app.Activity;

import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * The in-app review flow ran, so the rating prompt is not asked for again.
 */
public final class ReviewCallback implements OnSuccessListener<Void> {
    public final Activity activity;

    public ReviewCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Void result) {
        AppPrefs.getInstance(this.activity).setRatingFlag(false);
    }
}
