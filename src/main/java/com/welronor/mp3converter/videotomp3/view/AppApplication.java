/*
 * Process-wide setup that runs before any activity: it turns on debug logging and applies the
 * saved theme. It also holds the conversion job list shared by the screens and the service.
 */
package com.welronor.mp3converter.videotomp3.view;

import android.app.Application;

import com.welronor.mp3converter.videotomp3.model.AVData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

import app.helper.AppUtils;

public class AppApplication extends Application {
    // The one list of queued conversions, in the order of the queue's rows. ConvertTask walks it on
    // the service's thread while the screen adds and removes rows.
    public static final List<AVData> jobs = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this tree, Timber calls elsewhere log nothing.
        Timber.plant(new Timber.DebugTree());
        // The theme stored in the settings screen applies before any screen opens.
        AppUtils.applyTheme(getSharedPreferences("App", MODE_PRIVATE).getInt("themePref", 0));
    }
}
