package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.events.Publisher;

/**
 * Stores data about data collection for Firebase APIs.
 */
public class DataCollectionConfig {

    public boolean dataCollectionEnabled;

    public final SharedPreferences preferences;

    public final Context context;

    public final Publisher registrar;

    /**
     * Resolves the flag once, here. A stored preference wins, then the manifest meta-data key of
     * the same name, else true. The preferences file name includes persistenceKey, so each key
     * gets its own file.
     */
    public DataCollectionConfig(Context context, String persistenceKey, Publisher registrar) {
        // Use device protected storage where it is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, preferences live in device protected storage, which can be read before
            // the user first unlocks the device.
            context = context.createDeviceProtectedStorageContext();
        }
        this.context = context;
        this.preferences = context.getSharedPreferences(
                "com.google.firebase.common.prefs:" + persistenceKey,
                Context.MODE_PRIVATE);
        this.registrar = registrar;

        // Default value if it is specified neither in preferences nor in the manifest.
        boolean enabled = true;
        // Try to read from preferences first.
        if (preferences.contains("firebase_data_collection_default_enabled")) {
            enabled = preferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            // Look into manifest for data collection flag.
            try {
                PackageManager packageManager = context.getPackageManager();
                // A null package manager, application info, meta-data bundle or missing key all
                // leave the default of true.
                if (packageManager != null) {
                    ApplicationInfo applicationInfo =
                            packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle metaData = applicationInfo.metaData;
                        if (metaData != null
                                && metaData.containsKey("firebase_data_collection_default_enabled")) {
                            // Bundle.getBoolean returns false when the stored value is not a
                            // boolean.
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Fall through to the default value.
            }
        }

        this.dataCollectionEnabled = enabled;
    }
}
