package app.helper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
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
import com.welronor.mp3converter.videotomp3.model.SampleBitRateData;
import com.welronor.mp3converter.videotomp3.timely.TimelyView;
import com.welronor.mp3converter.videotomp3.util.exception.CustomException;
import com.welronor.mp3converter.videotomp3.util.exception.ServiceException;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import app.timely.anim.ColorEvaluator;

import java.io.File;
import java.security.InvalidParameterException;

import timber.log.Timber;

public class AppUtils {

    /**
     * True only when an installer is recorded, it is not the platform package installer on N and
     * later, and it is not "adb". Any thrown error counts as not installed from a store.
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

            // Set before the adb check; the adb case returns false directly.
            blnIsInstalled = true;

            if (TextUtils.equals(strInstaller, "adb"))
                return false;

        } catch (final Throwable pThrowable) {
            blnIsInstalled = false;
        }

        return blnIsInstalled;

    }

    /**
     * Scales by the horizontal dpi rather than the density bucket. For example, xdpi 320 gives 10
     * dp → 10 × 320 / 160 = 20 px.
     */
    public static int dpToPx(int dp, Context context) {
        float xdpi = context.getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Marks the media entry with one role and makes it the system default for alarm, notification
     * or ringtone. Position 0 only flags it as music and sets no default. Any failure in this
     * block shows a toast and skips the scan broadcasts.
     */
    public static void setAsDefaultTone(final Uri pUri, int position, final Context context) {
        if (pUri == null) return;
        // without the write-settings permission only the music flags are updated
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && position != 0 && !Settings.System.canWrite(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.setting_permission_not_provided), Toast.LENGTH_LONG).show();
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
            // The same update is tried up to three times before moving on. A total failure still
            // lets the default be set below.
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
                // Positions 0 and any unmapped value set no default and show no toast.
                default:
                    strSetAction = "";
            }

            if (!TextUtils.isEmpty(strSetAction)) {
                Toast.makeText(context, strSetAction, Toast.LENGTH_SHORT).show();
            }

        } catch (final Throwable pThrowable) {
            logError(pThrowable);
            Toast.makeText(context, context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // This broadcast and scanMediaUri both run, so the scan request is sent more than
            // once.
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
     * Reads only track 0. Returns null if the source cannot be opened or any of the three keys is
     * missing.
     */
    public static SampleBitRateData getAudioInfo(Uri uri, AppCompatActivity activity) {
        MediaExtractor mex = new MediaExtractor();

        SampleBitRateData sampleBitRateData = new SampleBitRateData();
        try {
            mex.setDataSource(activity, uri, null);
            MediaFormat mf = mex.getTrackFormat(0);
            sampleBitRateData.sampleRate = (mf.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            // Stored in kbit/s: 128000 → 128.
            sampleBitRateData.bitRate = (mf.getInteger(MediaFormat.KEY_BIT_RATE) / 1000);
            sampleBitRateData.channel = (mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT));

            return sampleBitRateData;
        } catch (Exception e) {
            logError(e);
        } finally {
            // The extractor is released on every path, including the early return.
            mex.release();
        }
        return null;
    }

    /**
     * Returns -1 when the source or the sample rate key cannot be read.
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
            Timber.d("-1", new Object[0]);
        } finally {
            mex.release();
        }
        return sampleRate;
    }

    /**
     * A count of 1 is labelled mono and every other count, such as 6, stereo. Returns null when
     * the source is unreadable.
     */
    public static String getChannelLabel(Uri uri, AppCompatActivity activity) {
        MediaExtractor mex = new MediaExtractor();

        try {
            mex.setDataSource(activity, uri, null);
            MediaFormat mf = mex.getTrackFormat(0);
            int channel = (mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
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
     * Hours are unpadded and appear only when non-zero. 3725000 ms → "1:02:05", 65000 ms →
     * "01:05".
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
     * Negative input gives "00:00:00". Hours are padded to two digits: 3725000 ms → "01:02:05",
     * 65000 ms → "1:05".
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
     * Always starts from the frames for -1, whatever the view currently shows.
     */
    public static void animateTimelyView(TimelyView timelyView, int next) {

        int last = -1;
        float[][] startFrames = a.c.b.c.a_2.B(last);
        float[][] endFrames = a.c.b.c.a_2.B(next);
        ObjectAnimator pObjectAnimator = ObjectAnimator.ofObject(timelyView, TimelyView.POINTS_PROPERTY, new ColorEvaluator()
                , startFrames, endFrames);
        pObjectAnimator.setDuration(350);
        pObjectAnimator.start();

    }


    /**
     * An InvalidParameterException is only printed, and no animation runs.
     */
    public static void animateTimelyRange(TimelyView timelyView, int i, int next) {
        try {
            float[][] startFrames = a.c.b.c.a_2.B(i);
            float[][] endFrames = a.c.b.c.a_2.B(next);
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
        Timber.d("" + blnHas, new Object[0]);
        return blnHas;
    }

    /**
     * When a fragment with the tag exists, the first transaction is spent on it and replaced by a
     * new one. The returned transaction therefore never carries that work.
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
     * Creates the directory under the cache dir if needed, but not the file. Two calls in the same
     * millisecond with the same extension return the same path.
     */
    public static String createTempFilePath(Context pContext, final String pExt) {
        final File pCatche = pContext.getCacheDir();
        final String strPath = pCatche.getAbsolutePath() + "/" + DIRECTORY_NAME;
        final File pNewFile = new File(strPath);
        if (!pNewFile.exists()) {
            pNewFile.mkdirs();
        }
        Timber.d(pNewFile.getAbsolutePath(), new Object[0]);
        return pNewFile.getAbsolutePath() + "/Temp_" + System.currentTimeMillis() + "." + pExt;
    }

    public static void clearTempFiles(Context context) {
        try {
            final String strPath = context.getCacheDir().getAbsolutePath() + "/" + DIRECTORY_NAME;
            a.c.b.c.a_2.o(context, new File(strPath));
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * The market: scheme is tried first; the web URL is used when no app handles it.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(buildStoreIntent("market://details", context));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(buildStoreIntent("https://play.google.com/store/apps/details", context));
        }
    }

    /**
     * Produces "<baseUrl>?id=<package name>". The flags open the store in its own task and keep it
     * off the back stack.
     */
    public static Intent buildStoreIntent(String baseUrl, Context context) {
        final Intent pIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", baseUrl, context.getPackageName())));
        pIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return pIntent;
    }

    /**
     * A null or hidden dialog is left alone. Errors thrown by dismiss, for example when its window
     * is already gone, are swallowed.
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
     * Null does nothing. On N and later the first broadcast also grants read access to receivers.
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
        // Reached only when the lookup throws. A failed query counts as connected, while a null
        // context or no active network counts as offline.
        return true;
    }

    /**
     * Returns null, with the container hidden, inside Firebase Test Lab or on any exception. The
     * view is added before its size is set.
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
                    Timber.d("onAdFailedToLoad Banner " + loadAdError, new Object[0]);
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
            // Adaptive banner width is in dp: 1080 px at density 2.625 → 411.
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
     * Does nothing inside Firebase Test Lab.
     */
    public static void openCustomTab(String url, final Activity activity) {
        if ("true".equals(Settings.System.getString(activity.getContentResolver(), "firebase.test.lab")))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A SESSION extra, even with a null binder, is what marks the view intent as a Custom
            // Tabs request.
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
     * Purchased users never see the interstitial. If none is loaded yet, this only logs.
     */
    public static void showInterstitialAd(AppCompatActivity activity) {
        if (AppPrefs.getInstance(activity).isPurchased())
            return;
        final InterstitialAd pAdRequest = MainActivity.interstitialAd;
        if (pAdRequest == null) {
            Timber.d("The interstitial wasn't loaded yet.", new Object[0]);
        } else {
            pAdRequest.show(activity);
        }
    }

    /**
     * Falls back to the store page when either argument is null or anything throws.
     */
    public static void showRatingFlow(ReviewInfo reviewInfo, ReviewManager manager, Activity activity) {
        try {
            Timber.d(" showNewRating ", new Object[0]);
            if (reviewInfo != null && manager != null) {
                Timber.d(" New way  ", new Object[0]);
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

    public static void reportCustomException(final String pStrMessage) {

        try {

            final CustomException pException = new CustomException(pStrMessage);

            FirebaseCrashlytics.getInstance().recordException(pException);

        } catch (Exception e) {
            // reporting must never crash the caller
        }

    }

    public static void reportServiceException(final String pStrMessage) {

        try {

            final ServiceException pException = new ServiceException(pStrMessage);

            FirebaseCrashlytics.getInstance().recordException(pException);

        } catch (Exception e) {
            // reporting must never crash the caller
        }

    }


    /**
     * Shared by createTempFilePath and clearTempFiles as the subdirectory name.
     */
    private static final String DIRECTORY_NAME = "Mp3_Lab";

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

}
