/*
 * Provides static helpers used across the app's screens: reading sample rate, bit rate and
 * channels from the first track of a Uri, marking a file as a ringtone and notifying the media
 * scanner, formatting times, animating TimelyView digits from point tables, removing tagged
 * fragments, managing a temp folder in the cache, opening store pages and links, showing ads and
 * review flows, reporting to Crashlytics, and applying language and theme. Many helpers catch
 * their own failures and answer with a log line, a toast, null or -1 rather than throwing. Shared
 * state lives elsewhere: AppPrefs flags, MainActivity's interstitial, and the "App" preferences
 * holding the language.
 */
package app.helper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;
import com.welronor.mp3converter.videotomp3.model.SampleBitRateData;
import com.welronor.mp3converter.videotomp3.timely.TimelyView;
import com.welronor.mp3converter.videotomp3.util.exception.CustomException;
import com.welronor.mp3converter.videotomp3.util.exception.ServiceException;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import app.common.base.context.WaveUtils;
import app.timely.anim.ColorEvaluator;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.Locale;

import timber.log.Timber;

public class AppUtils {

    /**
     * Asks the package manager which installer put this app on the device. No installer, a system
     * package installer on Android N and later, or adb all count as not installed from a store,
     * and so does any thrown error. Any other installer name counts as installed.
     */
    public static boolean isInstalledFromStore(final Context pContext) {

        boolean blnIsInstalled = false;

        try {
            final String strInstaller = pContext.getPackageManager()
                    .getInstallerPackageName(pContext.getPackageName());

            if (TextUtils.isEmpty(strInstaller))
                return false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if (TextUtils.equals(strInstaller, "com.google.android.packageinstaller") || TextUtils.equals(strInstaller, "com.android.packageinstaller"))
                    return false;

            }

            blnIsInstalled = true;

            // blnIsInstalled is already true here, so an installer named adb returns false
            // directly and any other name reaches the return below with true.
            if (TextUtils.equals(strInstaller, "adb"))
                return false;

        } catch (final Throwable pThrowable) {
            blnIsInstalled = false;
        }

        return blnIsInstalled;

    }

    /**
     * Scales by the screen's horizontal dpi over the baseline 160 rather than by the density
     * bucket; for example xdpi 320 gives a factor of 2, so 10 dp becomes 20 px, rounded to the
     * nearest whole pixel.
     */
    public static int dpToPx(int dp, Context context) {
        float xdpi = context.getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Marks the media row at pUri as music, alarm, notification or ringtone in the content
     * resolver. For positions 1 to 3 it also makes the file the system default of that type. It
     * then notifies the media scanner; a null Uri does nothing.
     */
    public static void setAsDefaultTone(final Uri pUri, int position, final Context context) {
        if (pUri == null) return;
        // without the write-settings permission only the music flags are updated
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && position != 0 && !Settings.System.canWrite(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.setting_permission_not_provided), Toast.LENGTH_LONG).show();
            // Falls back to music only, so the setActualDefaultRingtoneUri calls below, which
            // write system settings, are not reached.
            position = 0;
        }
        try {

            final ContentValues pContentValues = new ContentValues();

            // 0 = music, 1 = alarm, 2 = notification, 3 = ringtone
            switch (position) {
                case 0: {
                    pContentValues.put("is_ringtone", false);
                    pContentValues.put("is_notification", false);
                    pContentValues.put("is_alarm", false);
                    pContentValues.put("is_music", true);
                }
                break;
                case 2: {
                    pContentValues.put("is_ringtone", false);
                    pContentValues.put("is_notification", true);
                    pContentValues.put("is_alarm", false);
                    pContentValues.put("is_music", false);

                }
                break;
                case 1: {
                    pContentValues.put("is_ringtone", false);
                    pContentValues.put("is_notification", false);
                    pContentValues.put("is_alarm", true);
                    pContentValues.put("is_music", false);
                }
                break;

                case 3: {
                    pContentValues.put("is_ringtone", true);
                    pContentValues.put("is_notification", false);
                    pContentValues.put("is_alarm", false);
                    pContentValues.put("is_music", false);
                }
                break;

            }
            // The same update is tried up to three times; if all three throw, the failure is
            // dropped and the default is still set below.
            try {
                context.getContentResolver().update(pUri, pContentValues, null, null);
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    context.getContentResolver().update(pUri, pContentValues, null, null);
                } catch (Throwable e) {
                    t.printStackTrace();
                    try {
                        context.getContentResolver().update(pUri, pContentValues, null, null);
                    } catch (Throwable ex) {
                        // gave up after the third attempt
                    }
                }
            }

            // Only positions 1 to 3 change a system default; position 0, and any value outside 0
            // to 3, leave strSetAction empty so no toast is shown.
            final String strSetAction;
            switch (position) {
                case 3:
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, pUri);
                    strSetAction = context.getResources().getString(R.string.ringtone_set);
                    break;
                case 2:
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, pUri);
                    strSetAction = context.getResources().getString(R.string.notification_set);

                    break;
                case 1:
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, pUri);
                    strSetAction = context.getResources().getString(R.string.alram_set);

                    break;
                default:
                    strSetAction = "";
            }

            if (!TextUtils.isEmpty(strSetAction)) {
                Toast.makeText(context, strSetAction, Toast.LENGTH_SHORT).show();
            }

        } catch (final Throwable pThrowable) {
            // Any failure while changing defaults shows the generic problem toast and returns
            // before the scan steps.
            logError(pThrowable);
            Toast.makeText(context, context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A scan broadcast is sent here and scanMediaUri then sends the same action again, so
            // the Uri is announced to the media scanner more than once.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pUri);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            logError(e);
        }
        try {
            scanMediaUri(pUri, context.getApplicationContext());
        } catch (Throwable e) {
            logError(e);
            Toast.makeText(context, context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads only the first track's format (index 0), so a file whose first track lacks one of the
     * three keys throws inside the try and yields null. Bit rate is turned into kbps, for example
     * 128000 becomes 128. The extractor is released in every path.
     */
    public static SampleBitRateData getAudioInfo(Uri uri, AppCompatActivity activity) {
        MediaExtractor mex = new MediaExtractor();

        SampleBitRateData sampleBitRateData = new SampleBitRateData();
        try {
            mex.setDataSource(activity, uri, null);
            MediaFormat mf = mex.getTrackFormat(0);
            sampleBitRateData.sampleRate = (mf.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            sampleBitRateData.bitRate = (mf.getInteger(MediaFormat.KEY_BIT_RATE) / 1000);
            sampleBitRateData.channel = (mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT));

            return sampleBitRateData;
        } catch (Exception e) {
            logError(e);
        } finally {
            mex.release();
        }
        return null;
    }

    /**
     * Returns the first track's sample rate, or -1 when the source cannot be opened or the key is
     * missing; the extractor is released either way.
     */
    public static int getSampleRate(Uri uri, AppCompatActivity activity) {
        MediaExtractor mex = new MediaExtractor();

        int sampleRate = -1;
        try {
            mex.setDataSource(activity, uri, null);
            MediaFormat mf = mex.getTrackFormat(0);
            sampleRate = (mf.getInteger(MediaFormat.KEY_SAMPLE_RATE));

            return sampleRate;
        } catch (Exception e) {
            Timber.d("-1");
        } finally {
            mex.release();
        }
        return sampleRate;
    }

    public static String getChannelLabel(Uri uri, AppCompatActivity activity) {
        MediaExtractor mex = new MediaExtractor();

        try {
            mex.setDataSource(activity, uri, null);
            MediaFormat mf = mex.getTrackFormat(0);
            int channel = (mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            // Only a count of exactly 1 is mono; any other count, 6 for example, is labelled
            // stereo. Null is returned when the format cannot be read.
            if (channel == 1) {
                return activity.getString(R.string.mono);
            } else {
                return activity.getString(R.string.stereo);
            }
        } catch (Exception e) {
            // unreadable source, no label
        } finally {
            mex.release();
        }
        return null;
    }

    /**
     * Splits milliseconds into padded minutes and seconds, and adds unpadded hours only when there
     * is at least one. For example, 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String formatDuration(long durationInMillis) {
        String secondsString, minutesString, hoursString;

        long seconds = (durationInMillis / 1000) % 60;
        long minutes = (durationInMillis / (1000 * 60)) % 60;
        long hours = (durationInMillis / (1000 * 60 * 60));

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }
        hoursString = "" + hours;

        if (hours > 0) {
            return hoursString + ":" + minutesString + ":" + secondsString;
        } else {
            return minutesString + ":" + secondsString;
        }
    }

    /**
     * Negative input gives "00:00:00"; otherwise hours are padded to two digits, so 3725000 gives
     * "01:02:05". With no hours, 65000 gives "1:05" because minutes stay unpadded. Each double
     * division is truncated back to long.
     */
    public static String formatTime(long durationInMillis) {
        if (durationInMillis < 0) {
            return "00:00:00";
        }
        String secondsString, minutesString, hoursString;

        double duration = durationInMillis;
        long seconds = (long) ((duration / 1000) % 60);
        long minutes = (long) ((duration / (1000 * 60)) % 60);
        long hours = (long) (duration / (1000 * 60 * 60));

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        // minutes are only padded when hours are shown
        if (hours > 0 && minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }
        if (hours < 10) {
            hoursString = "0" + hours;
        } else {
            hoursString = "" + hours;
        }

        if (hours > 0) {
            return hoursString + ":" + minutesString + ":" + secondsString;
        } else {
            return minutesString + ":" + secondsString;
        }
    }


    /**
     * Always animates from the blank frame (-1) to the digit next over 350 ms. Unlike
     * animateTimelyRange, it does not catch the InvalidParameterException that getDigitPoints
     * throws for a value outside -1 to 9.
     */
    public static void animateTimelyView(TimelyView timelyView, int next) {

        int last = -1;
        float[][] startFrames = getDigitPoints(last);
        float[][] endFrames = getDigitPoints(next);
        ObjectAnimator pObjectAnimator = ObjectAnimator.ofObject(timelyView, TimelyView.POINTS_PROPERTY, new ColorEvaluator()
                , startFrames, endFrames);
        pObjectAnimator.setDuration(350);
        pObjectAnimator.start();

    }


    /**
     * Animates TimelyView from digit i to digit next over 350 ms; an out-of-range digit only
     * prints the stack trace and starts no animation.
     */
    public static void animateTimelyRange(TimelyView timelyView, int i, int next) {
        try {
            float[][] startFrames = getDigitPoints(i);
            float[][] endFrames = getDigitPoints(next);
            ObjectAnimator pObjectAnimator = ObjectAnimator.ofObject(timelyView, TimelyView.POINTS_PROPERTY, new ColorEvaluator()
                    , startFrames, endFrames);
            pObjectAnimator.setDuration(350);
            pObjectAnimator.start();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }

    }


    public static boolean hasFragment(AppCompatActivity activity, final String pStrTag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(pStrTag);
        final boolean blnHas = fragment != null;
        Timber.d("" + blnHas);
        return blnHas;
    }

    /**
     * Commits the removal of the tagged fragment in its own transaction and then opens a fresh
     * one, since a committed transaction cannot be committed again. The caller gets a transaction
     * it still has to commit, empty when no fragment had the tag.
     */
    public static FragmentTransaction beginRemoveFragment(AppCompatActivity activity, final String pStrTag) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(pStrTag);

        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commit();
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    /**
     * Builds a path inside cacheDir/Mp3_Lab named Temp_ plus the current millis and pExt, creating
     * the folder when absent but not the file. Two calls in the same millisecond with the same
     * extension return the same path.
     */
    public static String createTempFilePath(Context pContext, final String pExt) {
        final File pCatche = pContext.getCacheDir();
        final String strPath = pCatche.getAbsolutePath() + "/" + DIRECTORY_NAME;
        final File pNewFile = new File(strPath);
        if (!pNewFile.exists()) {
            pNewFile.mkdirs();
        }
        Timber.d(pNewFile.getAbsolutePath());
        return pNewFile.getAbsolutePath() + "/Temp_" + System.currentTimeMillis() + "." + pExt;
    }

    /**
     * Deletes the whole Mp3_Lab cache folder, the folder itself included; createTempFilePath makes
     * it again when needed. Errors are only logged.
     */
    public static void clearTempFiles(Context context) {
        try {
            final String strPath = context.getCacheDir().getAbsolutePath() + "/" + DIRECTORY_NAME;
            deleteFolder(context, new File(strPath));
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Tries the market: scheme first and, when no app handles it, falls back to the https store
     * page. An ActivityNotFoundException from the fallback is not caught here.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(buildStoreIntent("market://details", context));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(buildStoreIntent("https://play.google.com/store/apps/details", context));
        }
    }

    public static Intent buildStoreIntent(String baseUrl, Context context) {
        final Intent pIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", baseUrl, context.getPackageName())));
        pIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return pIntent;
    }

    /**
     * Does nothing for a null dialog or one not showing; an exception from dismiss is printed
     * instead of thrown.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE for the Uri, with a read grant on Android N and later,
     * then always sends a plain copy again. A successful first try therefore means two broadcasts.
     */
    public static void scanMediaUri(Uri uri, Context context) {
        if (uri == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.sendBroadcast(intent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } catch (Exception e) {
            // ignored, the plain broadcast below is still sent
        }
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks MediaScannerConnection to scan the path and also broadcasts a scan intent. On N and
     * later the intent uses a FileProvider Uri under the authority package name plus ".provider"
     * with a read grant; before N it uses a file Uri. If getUriForFile rejects a path outside the
     * provider's configured roots, the exception is swallowed after scanFile was already
     * requested.
     */
    public static void scanMediaFile(String path, Context context) {
        if (path == null) return;
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, MediaScanCallback.INSTANCE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getApplicationContext().getPackageName() + ".provider";
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.sendBroadcast(intent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            }
        } catch (Exception e) {
            // scanning is best effort
        }
    }

    /**
     * A null context is treated as offline; otherwise it reports whether the active network is
     * connected or connecting. If the check itself throws, the error is logged and true is
     * returned.
     */
    public static boolean isNetworkAvailable(final Context context) {

        if (context == null) return false;
        try {
            final ConnectivityManager pConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo pNetworkInfo = pConnectivityManager.getActiveNetworkInfo();

            return pNetworkInfo != null && pNetworkInfo.isConnectedOrConnecting();

        } catch (final Exception pException) {
            logError(pException);
        }
        return true;
    }

    /**
     * Adds an adaptive anchored banner to adContainer, starts loading it and returns the AdView.
     * It returns null with the container hidden when the system setting firebase.test.lab is
     * "true" or when any step throws.
     */
    public static AdView loadBannerAd(AppCompatActivity activity, FrameLayout adContainer, String adUnitId) {
        try {
            if ("true".equals(Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                adContainer.setVisibility(View.GONE);
                return null;
            }
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Timber.d("onAdFailedToLoad Banner " + loadAdError);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The adaptive size needs the width in dp: widthPixels over density, for example 1080
            // px at density 2.75 gives 392 after the cast drops the fraction.
            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
            adView.loadAd(adRequest);
            return adView;
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
            return null;
        }
    }

    /**
     * Opens url through a Custom Tabs style VIEW intent, and does nothing when the
     * firebase.test.lab system setting is "true". When no activity takes the intent, it tries a
     * plain VIEW intent, or shows the problem toast if nothing can handle that either.
     */
    public static void openCustomTab(String url, final Activity activity) {
        if ("true".equals(Settings.System.getString(activity.getContentResolver(), "firebase.test.lab")))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A fresh intent never has the session extra, so it is always added; a session extra,
            // even with a null binder, is what marks a VIEW intent as a Custom Tabs request.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle extras = new Bundle();
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(extras);
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            intent.putExtras(new Bundle());
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent, null);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Purchased users see no interstitial. Otherwise it shows whatever interstitial MainActivity
     * holds in its static field, and only logs when none has loaded yet.
     */
    public static void showInterstitialAd(AppCompatActivity activity) {
        if (AppPrefs.getInstance(activity).isPurchased())
            return;
        final InterstitialAd pAdRequest = MainActivity.interstitialAd;
        if (pAdRequest == null) {
            Timber.d("The interstitial wasn't loaded yet.");
        } else {
            pAdRequest.show(activity);
        }
    }

    /**
     * Launches the in-app review flow when both the ReviewInfo and the ReviewManager are present.
     * It attaches RatingCallback for completion and a ReviewCallback on the main thread for
     * success. A missing argument or any exception sends the user to the store page instead.
     */
    public static void showRatingFlow(ReviewInfo reviewInfo, ReviewManager manager, Activity activity) {
        try {
            Timber.d(" showNewRating ");
            if (reviewInfo != null && manager != null) {
                Timber.d(" New way  ");
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(RatingCallback.INSTANCE);

                ReviewCallback callback = new ReviewCallback(activity);
                flow.addOnSuccessListener(TaskExecutors.MAIN_THREAD, callback);
            } else {
                openPlayStore(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openPlayStore(activity);
        }
    }

    /**
     * Wraps the message in a CustomException so Crashlytics records it as a non-fatal report
     * carrying this call's stack; any error from Crashlytics itself is swallowed.
     */
    public static void reportCustomException(final String pStrMessage) {

        try {

            final CustomException pException = new CustomException(pStrMessage);

            FirebaseCrashlytics.getInstance().recordException(pException);

        } catch (Exception e) {
            // reporting must never crash the caller
        }

    }

    /**
     * Works like reportCustomException but records a ServiceException, so the two kinds show up as
     * different exception types in the reports.
     */
    public static void reportServiceException(final String pStrMessage) {

        try {

            final ServiceException pException = new ServiceException(pStrMessage);

            FirebaseCrashlytics.getInstance().recordException(pException);

        } catch (Exception e) {
            // reporting must never crash the caller
        }

    }


    /**
     * Subfolder of the cache dir shared by createTempFilePath and clearTempFiles; renaming it
     * leaves files in the old folder that clearTempFiles no longer reaches.
     */
    private static final String DIRECTORY_NAME = "Mp3_Lab";

    /**
     * Only prints the stack trace; nothing is sent to Crashlytics from here.
     */
    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * TimelyView control points of a digit, in 0..1 of the view: a start point, then 4 cubic
     * Bézier segments of 3 points each. -1 is the blank, a flat line in the middle. A new array is
     * returned on every call.
     */
    public static float[][] getDigitPoints(int digit) {
        // Every case returns 13 points, one start point and four groups of three, so start and end
        // frames line up index by index whatever two digits are paired. Any digit outside -1 to 9,
        // 10 for example, reaches the default and throws.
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
    public static void deleteFolder(Context context, File folder) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there and only the delete below runs.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(context, file);
            }
        }
        // Runs after the children because File.delete removes only empty directories; a false
        // result on failure is ignored.
        folder.delete();
    }

    /**
     * Stores the language chosen in the language dialog ("DF", the device's language, when flag
     * is "DF") and applies it to the context's resources.
     */
    public static void saveLanguage(Context context, String language, String flag) {
        // With flag "DF" the stored value is "DF" whatever language holds, the same value
        // getLanguage returns when nothing was ever stored.
        String code = "DF".equals(flag) ? "DF" : language;
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("language", code).commit();
        // The configuration of the context that WaveUtils.wrapContext returns is pushed onto this
        // context's resources, so resources read afterwards through this context use it.
        Configuration configuration = WaveUtils.wrapContext(context).getResources().getConfiguration();
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** The stored language code, "DF" when none was chosen. */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences("App", Context.MODE_PRIVATE).getString("language", "DF");
    }

    /** The device's configuration, whatever language the app uses. */
    public static Configuration getDeviceConfiguration(Context context) {
        // Resources.getSystem reflects the system configuration rather than one the app has
        // changed through updateConfiguration.
        return Resources.getSystem().getConfiguration();
    }

    /** The primary locale of the configuration. */
    public static Locale getLocale(Configuration configuration) {
        // From Android N the configuration carries a LocaleList and its first entry is the primary
        // locale; older versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /** Applies the theme at this index of themeListArray: system default, light, dark. */
    public static void applyTheme(int themeIndex) {
        // Any index outside 0 to 2 throws ArrayIndexOutOfBoundsException before the mode changes;
        // index 2, for example, gives MODE_NIGHT_YES.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.MODE_NIGHT_YES};
        AppCompatDelegate.setDefaultNightMode(modes[themeIndex]);
    }

    /** The upgrade prompt; its button opens the purchase screen. */
    public static void showUpgradePrompt(final Activity activity, boolean afterOutput) {
        // Cancel passes a null listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.upgrade_prompt_message)
                .setPositiveButton(R.string.upgrade_prompt_button,
                        (dialog, which) -> activity.startActivity(new Intent(activity, NewBillingActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The rating prompt; its button opens the store page and the prompt is not asked again. */
    public static void showRatingPrompt(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rating_prompt_message)
                .setPositiveButton(R.string.rating_prompt_button, (dialog, which) -> {
                    // The flag is cleared before the store opens, so isRatingFlag, which defaults
                    // to true, stays false even if opening the store throws.
                    AppPrefs.getInstance(activity).setRatingFlag(false);
                    openPlayStore(activity);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
