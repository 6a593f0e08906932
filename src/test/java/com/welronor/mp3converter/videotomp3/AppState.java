package com.welronor.mp3converter.videotomp3;

import com.android.billingclient.api.BillingClient;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;
import com.welronor.mp3converter.videotomp3.view.AppApplication;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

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
    }
}
