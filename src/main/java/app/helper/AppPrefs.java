/*
 * Keeps the app's flags and counters in one private SharedPreferences file named after the
 * app_name string. The file sits behind an instance that the first getInstance call creates and
 * later calls reuse. Getters supply defaults (not purchased, rating prompt allowed, counts of 0),
 * and every setter commits at once.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.welronor.mp3converter.videotomp3.R;

/**
 * Helper class to store and re-use settings
 */
public class AppPrefs {

    public static AppPrefs instance;

    public boolean loaded = false;
    /**
     * A single editor shared by all setters; each put is committed right away, so no change waits
     * on a later write.
     */
    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;

    public AppPrefs(Context context) {

        this.prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public boolean isPurchased() {
        return this.prefs.getBoolean("purchaseFlag", false);
    }

    public boolean isRatingFlag() {
        return this.prefs.getBoolean("ratingFlag", true);
    }

    public void setRatingFlag(boolean isOkayToTrust) {
        editor.putBoolean("ratingFlag", isOkayToTrust).commit();
    }

    public void setPurchased(boolean isOkayToTrust) {
        editor.putBoolean("purchaseFlag", isOkayToTrust).commit();
        editor.putBoolean("adsFlag", false).commit();
    }

    public int getAppOpenCount() {
        return this.prefs.getInt("appOpenCount", 0);
    }

    public int getOutputCount() {
        return this.prefs.getInt("outputCount", 0);
    }
}
