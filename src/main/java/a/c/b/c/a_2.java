package a.c.b.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.Locale;

import app.common.base.context.WaveUtils;
import app.helper.AppPrefs;
import app.helper.AppUtils;

/**
 * The project's own helper, called by this name: TimelyView digits, folder removal, the chosen app
 * language, the theme, and the upgrade and rating prompts.
 */
public class a_2 {

    /**
     * TimelyView control points of a digit, in 0..1 of the view: a start point, then 4 cubic
     * Bézier segments of 3 points each. -1 is the blank, a flat line in the middle. A new array is
     * returned on every call.
     */
    public static float[][] B(int digit) {
        switch (digit) {
            case -1: // blank: every point on the middle line
                return new float[][]{
                        {0.3f, 0.5f},
                        {0.333f, 0.5f}, {0.367f, 0.5f}, {0.4f, 0.5f},
                        {0.433f, 0.5f}, {0.467f, 0.5f}, {0.5f, 0.5f},
                        {0.533f, 0.5f}, {0.567f, 0.5f}, {0.6f, 0.5f},
                        {0.633f, 0.5f}, {0.667f, 0.5f}, {0.7f, 0.5f}
                };
            case 0: // an oval
                return new float[][]{
                        {0.5f, 0.1f},
                        {0.655f, 0.1f}, {0.78f, 0.279f}, {0.78f, 0.5f},
                        {0.78f, 0.721f}, {0.655f, 0.9f}, {0.5f, 0.9f},
                        {0.345f, 0.9f}, {0.22f, 0.721f}, {0.22f, 0.5f},
                        {0.22f, 0.279f}, {0.345f, 0.1f}, {0.5f, 0.1f}
                };
            case 1: // flag, stem and base
                return new float[][]{
                        {0.35f, 0.25f},
                        {0.417f, 0.2f}, {0.483f, 0.15f}, {0.55f, 0.1f},
                        {0.55f, 0.367f}, {0.55f, 0.633f}, {0.55f, 0.9f},
                        {0.483f, 0.9f}, {0.417f, 0.9f}, {0.35f, 0.9f},
                        {0.483f, 0.9f}, {0.617f, 0.9f}, {0.75f, 0.9f}
                };
            case 2: // top arc, diagonal, base
                return new float[][]{
                        {0.24f, 0.28f},
                        {0.24f, 0.18f}, {0.36f, 0.1f}, {0.5f, 0.1f},
                        {0.64f, 0.1f}, {0.74f, 0.18f}, {0.74f, 0.3f},
                        {0.74f, 0.45f}, {0.5f, 0.62f}, {0.24f, 0.9f},
                        {0.413f, 0.9f}, {0.587f, 0.9f}, {0.76f, 0.9f}
                };
            case 3: // two bows
                return new float[][]{
                        {0.25f, 0.18f},
                        {0.4f, 0.05f}, {0.75f, 0.08f}, {0.72f, 0.3f},
                        {0.7f, 0.45f}, {0.55f, 0.5f}, {0.42f, 0.5f},
                        {0.62f, 0.5f}, {0.78f, 0.56f}, {0.76f, 0.72f},
                        {0.74f, 0.92f}, {0.38f, 0.98f}, {0.24f, 0.82f}
                };
            case 4: // bar, diagonal, stem
                return new float[][]{
                        {0.8f, 0.66f},
                        {0.607f, 0.66f}, {0.413f, 0.66f}, {0.22f, 0.66f},
                        {0.353f, 0.473f}, {0.487f, 0.287f}, {0.62f, 0.1f},
                        {0.62f, 0.233f}, {0.62f, 0.367f}, {0.62f, 0.5f},
                        {0.62f, 0.633f}, {0.62f, 0.767f}, {0.62f, 0.9f}
                };
            case 5: // top bar, left stroke, lower bow
                return new float[][]{
                        {0.74f, 0.1f},
                        {0.593f, 0.1f}, {0.447f, 0.1f}, {0.3f, 0.1f},
                        {0.29f, 0.22f}, {0.28f, 0.34f}, {0.27f, 0.46f},
                        {0.45f, 0.36f}, {0.78f, 0.4f}, {0.76f, 0.66f},
                        {0.74f, 0.92f}, {0.36f, 0.98f}, {0.24f, 0.8f}
                };
            case 6: // hook into a lower loop
                return new float[][]{
                        {0.7f, 0.14f},
                        {0.52f, 0.04f}, {0.24f, 0.12f}, {0.24f, 0.6f},
                        {0.24f, 0.82f}, {0.36f, 0.9f}, {0.5f, 0.9f},
                        {0.66f, 0.9f}, {0.76f, 0.78f}, {0.76f, 0.64f},
                        {0.76f, 0.46f}, {0.4f, 0.36f}, {0.24f, 0.6f}
                };
            case 7: // top bar and a straight diagonal
                return new float[][]{
                        {0.24f, 0.1f},
                        {0.413f, 0.1f}, {0.587f, 0.1f}, {0.76f, 0.1f},
                        {0.72f, 0.19f}, {0.68f, 0.28f}, {0.64f, 0.37f},
                        {0.6f, 0.457f}, {0.56f, 0.543f}, {0.52f, 0.63f},
                        {0.48f, 0.72f}, {0.44f, 0.81f}, {0.4f, 0.9f}
                };
            case 8: // two loops crossing in the middle
                return new float[][]{
                        {0.5f, 0.5f},
                        {0.78f, 0.44f}, {0.74f, 0.1f}, {0.5f, 0.1f},
                        {0.26f, 0.1f}, {0.22f, 0.44f}, {0.5f, 0.5f},
                        {0.8f, 0.56f}, {0.8f, 0.9f}, {0.5f, 0.9f},
                        {0.2f, 0.9f}, {0.2f, 0.56f}, {0.5f, 0.5f}
                };
            case 9: // the 6 turned around
                return new float[][]{
                        {0.3f, 0.86f},
                        {0.48f, 0.96f}, {0.76f, 0.88f}, {0.76f, 0.4f},
                        {0.76f, 0.18f}, {0.64f, 0.1f}, {0.5f, 0.1f},
                        {0.34f, 0.1f}, {0.24f, 0.22f}, {0.24f, 0.36f},
                        {0.24f, 0.54f}, {0.6f, 0.64f}, {0.76f, 0.4f}
                };
            default:
                throw new InvalidParameterException("Unsupported number requested");
        }
    }

    /**
     * Deletes the folder with everything in it; files that cannot be deleted are left quietly.
     */
    public static void o(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                o(context, file);
            }
        }
        folder.delete();
    }

    /**
     * Stores the language chosen in the language dialog ("DF", the device's language, when flag
     * is "DF") and applies it to the context's resources.
     */
    public static void o0(Context context, String language, String flag) {
        String code = "DF".equals(flag) ? "DF" : language;
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("language", code).commit();
        Configuration configuration = WaveUtils.wrapContext(context).getResources().getConfiguration();
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** The stored language code, "DF" when none was chosen. */
    public static String E(Context context) {
        return context.getSharedPreferences("App", Context.MODE_PRIVATE).getString("language", "DF");
    }

    /** The device's configuration, whatever language the app uses. */
    public static Configuration H(Context context) {
        return Resources.getSystem().getConfiguration();
    }

    /** The primary locale of the configuration. */
    public static Locale F(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /** Applies the theme at this index of themeListArray: system default, light, dark. */
    public static void c(int themeIndex) {
        int[] modes = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.MODE_NIGHT_YES};
        AppCompatDelegate.setDefaultNightMode(modes[themeIndex]);
    }

    /** The upgrade prompt; its button opens the purchase screen. */
    public static void s0(final Activity activity, boolean afterOutput) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.upgrade_prompt_message)
                .setPositiveButton(R.string.upgrade_prompt_button,
                        (dialog, which) -> activity.startActivity(new Intent(activity, NewBillingActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The rating prompt; its button opens the store page and the prompt is not asked again. */
    public static void t0(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rating_prompt_message)
                .setPositiveButton(R.string.rating_prompt_button, (dialog, which) -> {
                    AppPrefs.getInstance(activity).setRatingFlag(false);
                    AppUtils.openPlayStore(activity);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
