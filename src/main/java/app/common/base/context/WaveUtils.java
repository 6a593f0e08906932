/*
 * Builds the language-adjusted context that the screens install in attachBaseContext, so the
 * resources they load follow the in-app language setting.
 */
package app.common.base.context;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.helper.AppUtils;

public class WaveUtils {

    /**
     * A context whose configuration carries the language chosen in the language dialog: "DF" is
     * the device's language, "zh-rCN" and "zh-rTW" are Chinese with their region, any other code
     * is a plain language code.
     */
    public static Context wrapContext(Context context) {
        String language = AppUtils.getLanguage(context);
        Locale locale;
        // "DF" reads the locale from the device configuration instead of a stored code.
        if (language.equals("DF")) {
            locale = AppUtils.getLocale(AppUtils.getDeviceConfiguration(context));
        } else if (language.startsWith("zh-r")) {
            // Example: "zh-rTW" keeps "TW" after the four-character prefix, giving Locale("zh",
            // "TW").
            locale = new Locale("zh", language.substring(4));
        } else {
            locale = new Locale(language);
        }
        // Works on a copy, so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
