/*
 * Resets the app's static state between Robolectric tests: the job and message collections, the
 * prefs singleton, MainActivity's converting flag and interstitial ad, the billing client, and
 * AppCompat's registry of live activity delegates. It ends by restoring the default night mode.
 * Every test class calls reset from its setup before it builds any activity.
 */
package com.welronor.mp3converter.videotomp3;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.BillingClient;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;
import com.welronor.mp3converter.videotomp3.view.AppApplication;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.lang.reflect.Field;
import java.util.Collection;

import app.helper.AppPrefs;

/**
 * The app keeps some state in statics, which outlive Robolectric's fresh application per test.
 */
public final class AppState {

    public static void reset() {
        AppApplication.jobs.clear();
        ExecutionService.messages.clear();
        AppPrefs.instance = null;
        MainActivity.isConverting = false;
        MainActivity.interstitialAd = null;
        BillingClient.reset();
        // AppCompat keeps every live activity in a static set and recreates them all when the night
        // mode changes; activities left by earlier tests would be recreated in a torn-down context.
        try {
            // The field is private to AppCompatDelegate, so reflection is the only way in. If the
            // field is not found, every test fails at setup with IllegalStateException.
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This runs after the set is cleared, so the mode change finds no old activities to
        // recreate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
