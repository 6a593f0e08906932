/*
 * Plays one media item, taken from the fragment arguments, inside a transparent dialog that has a
 * play/pause reveal layout, a seek bar and two rows of digit views for elapsed and total time.
 * onCreateDialog reads the item and inflates the layout. When the item exists, setOtherView
 * creates the MediaPlayer and starts asynchronous preparation, and onPrepared then sizes the seek
 * bar, fills the title and both time rows, and starts playback through playButtonClicked. While
 * tracking is active, a Handler runnable reposts itself every 500 ms and copies the player
 * position into the seek bar and the elapsed digits. The preparing flag blocks taps and seeks
 * until preparation finishes, and audio focus is requested when tracking starts and abandoned when
 * it stops, while focus changes lower, restore or pause playback.
 */
package com.welronor.mp3converter.videotomp3.dialog.miniplayer;

import app.base.outline.text.StringUtils;
import app.helper.AppPrefs;
import app.helper.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.timely.TimelyView;

import timber.log.Timber;

/**
 * Registers itself as the player's prepared, completion and error listener in setOtherView, so the
 * three player callbacks below run on this instance.
 */
public class MiniPlayer extends DialogFragment implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Static, so every MiniPlayer instance shares it; each onCreateDialog overwrites it with its
     * own argument, and the error report and time rows read it later.
     */
    private static AVData song_data;
    private PlayLayoutMini mPlayLayout;
    /**
     * Created in onCreateDialog; runnable is non-null exactly while position tracking is active,
     * and stopTrackingPosition uses null to mean not tracking.
     */
    private Handler timer;
    private Runnable runnable;
    private Dialog alertDialog;
    private SeekBar seekBar;
    private View parentView;
    private TimelyView timelyView10, timelyView11, timelyView12, timelyView13, timelyView14, timelyView15,
            end_timelyView10, end_timelyView11, end_timelyView12, end_timelyView13, end_timelyView14, end_timelyView15;
    private TextView hourColon, end_hourColon;

    private MediaPlayer mediaPlayer;
    /**
     * True from a successful prepareAsync until onPrepared, and set true again by onError; while
     * true, play taps, track selection and seek commits are ignored.
     */
    private boolean preparing;
    private boolean paused;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private AdView adView;

    /**
     * Last digit shown in each elapsed-time view, index 0 for timelyView10 through index 5 for
     * timelyView15; starts at zero to match the 0 digits that initTimely draws.
     */
    private int[] timeArr = new int[]{0, 0, 0, 0, 0, 0};

    private boolean mAudioFocusGranted = false;

    /**
     * Uses the application context; any exception, such as getActivity() returning null once the
     * fragment is detached, is printed and ignored.
     */
    private void abandonAudioFocus() {
        try {
            AudioManager am = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mOnAudioFocusChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ducking: halves both channels, but only while playing; checkAndResetVolume restores 1.0 when
     * focus returns.
     */
    private void checkAndLowVolume() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    float volume = 0.5f;
                    mediaPlayer.setVolume(volume, volume);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses through playButtonClicked so the layout closes together with playback, then stops
     * tracking, which also abandons audio focus; used for focus loss and onPause.
     */
    private void checkAndPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButtonClicked();
            }
        }
        stopTrackingPosition();
    }

    private void checkAndResetVolume() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    float volume = 1.0f;
                    mediaPlayer.setVolume(volume, volume);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initName() {
        TextView tempView;
        tempView = parentView.findViewById(R.id.song_name);
        tempView.setText(song_data.getTitle());
    }

    /**
     * Views are looked up once, and the null check keeps later calls from searching again. The
     * start position is zero, so only the digit layout varies: a duration of 4,000,000 ms is 4000
     * s, which is 1 hour, so "00:00:00" lights six digits and the hour colon, while anything under
     * 3600 s gives "00:00" with timelyView12 as the tens of minutes.
     */
    private void initTimely() {
        if (timelyView10 == null) {
            timelyView10 = parentView.findViewById(R.id.timelyView10);
            timelyView11 = parentView.findViewById(R.id.timelyView11);
            timelyView12 = parentView.findViewById(R.id.timelyView12);
            timelyView13 = parentView.findViewById(R.id.timelyView13);
            timelyView14 = parentView.findViewById(R.id.timelyView14);
            timelyView15 = parentView.findViewById(R.id.timelyView15);
            hourColon = parentView.findViewById(R.id.hour_colon);
        }
        if (timelyView10 != null) {
            // Start position is zero; only the hour layout depends on the track duration
            String durationHms = !((mediaPlayer.getDuration() / 1000) / 3600 == 0) ? "00:00:00" : "00:00";
            if (durationHms.length() < 5) {
                timelyView10.setVisibility(View.GONE);
                timelyView11.setVisibility(View.GONE);
                timelyView12.setVisibility(View.GONE);
                hourColon.setVisibility(View.GONE);
                // The -48 is the same char-to-digit offset used in updateTimeOfVideo, since '0'
                // has code 48; index 1 is skipped as the colon of a four-character string.
                StringUtils.showDigitAt(durationHms, 0, -48, timelyView13);
                StringUtils.showDigitAt(durationHms, 2, -48, timelyView14);
                StringUtils.showDigitAt(durationHms, 3, -48, timelyView15);
            } else if (durationHms.length() == 5) {
                timelyView10.setVisibility(View.GONE);
                timelyView11.setVisibility(View.GONE);
                hourColon.setVisibility(View.GONE);
                timelyView12.setVisibility(View.VISIBLE);
                StringUtils.showDigitAt(durationHms, 0, -48, timelyView12);
                StringUtils.showDigitAt(durationHms, 1, -48, timelyView13);
                StringUtils.showDigitAt(durationHms, 3, -48, timelyView14);
                StringUtils.showDigitAt(durationHms, 4, -48, timelyView15);
            } else {
                timelyView10.setVisibility(View.VISIBLE);
                timelyView11.setVisibility(View.VISIBLE);
                hourColon.setVisibility(View.VISIBLE);
                StringUtils.showDigitAt(durationHms, 0, -48, timelyView10);
                StringUtils.showDigitAt(durationHms, 1, -48, timelyView11);
                StringUtils.showDigitAt(durationHms, 3, -48, timelyView12);
                StringUtils.showDigitAt(durationHms, 4, -48, timelyView13);
                StringUtils.showDigitAt(durationHms, 6, -48, timelyView14);
                StringUtils.showDigitAt(durationHms, 7, -48, timelyView15);
            }
        }
    }

    /**
     * Same layout rules as the elapsed row, but for the item's own duration on the end_ views;
     * this row is drawn once and never animated.
     */
    private void initTimelyTotal() {
        if (end_timelyView10 == null) {
            end_timelyView10 = parentView.findViewById(R.id.endtimelyView10);
            end_timelyView11 = parentView.findViewById(R.id.endtimelyView11);
            end_timelyView12 = parentView.findViewById(R.id.endtimelyView12);
            end_timelyView13 = parentView.findViewById(R.id.endtimelyView13);
            end_timelyView14 = parentView.findViewById(R.id.endtimelyView14);
            end_timelyView15 = parentView.findViewById(R.id.endtimelyView15);
            end_hourColon = parentView.findViewById(R.id.end_hour_colon);
        }
        if (end_timelyView10 != null) {
            // Digit indices assume colons at fixed positions: with five characters the digits are
            // at 0, 1, 3, 4, and with eight at 0, 1, 3, 4, 6, 7, so "01:02:03" shows 0, 1, 0, 2,
            // 0, 3.
            String durationHms = AppUtils.formatTime(song_data.getDuration());
            if (durationHms.length() < 5) {
                end_timelyView10.setVisibility(View.GONE);
                end_timelyView11.setVisibility(View.GONE);
                end_timelyView12.setVisibility(View.GONE);
                end_hourColon.setVisibility(View.GONE);
                StringUtils.showDigitAt(durationHms, 0, -48, end_timelyView13);
                StringUtils.showDigitAt(durationHms, 2, -48, end_timelyView14);
                StringUtils.showDigitAt(durationHms, 3, -48, end_timelyView15);
            } else if (durationHms.length() == 5) {
                end_timelyView10.setVisibility(View.GONE);
                end_timelyView11.setVisibility(View.GONE);
                end_hourColon.setVisibility(View.GONE);
                end_timelyView12.setVisibility(View.VISIBLE);
                StringUtils.showDigitAt(durationHms, 0, -48, end_timelyView12);
                StringUtils.showDigitAt(durationHms, 1, -48, end_timelyView13);
                StringUtils.showDigitAt(durationHms, 3, -48, end_timelyView14);
                StringUtils.showDigitAt(durationHms, 4, -48, end_timelyView15);
            } else {
                end_timelyView10.setVisibility(View.VISIBLE);
                end_timelyView11.setVisibility(View.VISIBLE);
                end_hourColon.setVisibility(View.VISIBLE);
                end_timelyView12.setVisibility(View.VISIBLE);
                StringUtils.showDigitAt(durationHms, 0, -48, end_timelyView10);
                StringUtils.showDigitAt(durationHms, 1, -48, end_timelyView11);
                StringUtils.showDigitAt(durationHms, 3, -48, end_timelyView12);
                StringUtils.showDigitAt(durationHms, 4, -48, end_timelyView13);
                StringUtils.showDigitAt(durationHms, 6, -48, end_timelyView14);
                StringUtils.showDigitAt(durationHms, 7, -48, end_timelyView15);
            }
        }
    }

    /**
     * Stores the item under "SONG", the key onCreateDialog reads back.
     */
    public static DialogFragment newInstance(AVData data) {
        MiniPlayer myDialog = new MiniPlayer();
        Bundle args = new Bundle();
        args.putParcelable("SONG", data);
        myDialog.setArguments(args);
        return myDialog;
    }

    /**
     * Toggles by the layout's open state, not by the player's state. Open means pause and close;
     * closed means start tracking, start playback and open. Callers rely on the layout being open
     * whenever playback is running, so a pause request really pauses. While the track is still
     * being prepared (or after an error) a tap does nothing; onPrepared starts playback.
     */
    private void playButtonClicked() {
        // A null layout means setOtherView never ran because there was no item.
        if (mPlayLayout == null || preparing)
            return;
        if (mPlayLayout.isOpen()) {
            Timber.d("MiniPlayer pause");
            // pause() is only called while actually playing, but the layout closes either way.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            mPlayLayout.startDismissAnimation();
        } else {
            Timber.d("MiniPlayer Start");
            // Tracking starts first because it also requests audio focus, so focus is asked for
            // before playback begins.
            startTrackingPosition();
            mediaPlayer.start();
            mPlayLayout.startRevealAnimation();
        }
    }

    /**
     * Requests lasting focus on the music stream with the listener built by setAudioFocus; this
     * runs each time tracking starts, and errors are printed and ignored.
     */
    private void requestAudioFocus() {
        try {
            AudioManager am = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while a preparation is in progress; with no item the dialog is dismissed instead of
     * starting playback.
     */
    private void selectNewTrack() {
        if (preparing) {
            return;
        }
        if (song_data == null) {
            if (alertDialog != null)
                AppUtils.dismissSafely(alertDialog);
            return;
        }
        startCurrentTrack(song_data);
    }

    /**
     * Only builds the listener; onCreateDialog calls this before any track starts, so
     * requestAudioFocus and abandonAudioFocus always get the same listener. Permanent and
     * transient loss both pause, and other focus values are ignored.
     */
    private void setAudioFocus() {
        mOnAudioFocusChangeListener = focusChange -> {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    checkAndResetVolume();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    checkAndPause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    checkAndPause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    checkAndLowVolume();
                    break;
            }
        };
    }

    private void setImageForItem() {
        mPlayLayout.mIvBackground.setColor(getResources().getColor(R.color.backgroundColor));
    }

    /**
     * The layout and its tap listener are wired, and the player listeners set, before
     * selectNewTrack calls prepareAsync, so onPrepared finds both in place when it toggles
     * playback.
     */
    private void setOtherView() {
        mPlayLayout = parentView.findViewById(R.id.revealView);
        mPlayLayout.setOnButtonsClickListener(new PlayLayoutMini.OnButtonsClickListenerAdapter() {
            @Override
            public void onPlayButtonClicked() {
                playButtonClicked();
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        selectNewTrack();
    }

    private void startCurrentTrack(AVData data) {
        setImageForItem();
        // Stopping and then resetting returns the player to its idle state, which setDataSource
        // requires.
        if (mediaPlayer.isPlaying() || paused) {
            mediaPlayer.stop();
            paused = false;
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(getContext(), data.getLocationUri());
            mediaPlayer.prepareAsync();
            // With looping on, the track restarts at its end instead of stopping.
            mediaPlayer.setLooping(true);
            // Stays false if setDataSource or prepareAsync throws; the failure is then handled
            // as a player error.
            preparing = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Calling onError directly sets preparing, so taps and seeks stay blocked for a source
            // that could not be opened.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * No-op when not tracking, so focus is abandoned only once per tracking session; a seek-bar
     * drag also ends the session, and onStopTrackingTouch starts a new one.
     */
    private void stopTrackingPosition() {
        if (runnable == null) {
            return;
        }
        timer.removeCallbacks(runnable);
        runnable = null;
        abandonAudioFocus();
    }

    /**
     * Animates only on change: if timeArr[0] is 1 and num is 2, the view animates from 1 to 2 and
     * 2 is stored; a repeated 2 does nothing. tv11 to tv15 follow the same rule for their own
     * index.
     */
    private void tv10(int num) {
        if (num != timeArr[0]) {
            AppUtils.animateTimelyRange(timelyView10, timeArr[0], num);
            timeArr[0] = num;
        }
    }

    private void tv11(int num) {
        if (num != timeArr[1]) {
            AppUtils.animateTimelyRange(timelyView11, timeArr[1], num);
            timeArr[1] = num;
        }
    }

    private void tv12(int num) {
        if (num != timeArr[2]) {
            AppUtils.animateTimelyRange(timelyView12, timeArr[2], num);
            timeArr[2] = num;
        }
    }

    private void tv13(int num) {
        if (num != timeArr[3]) {
            AppUtils.animateTimelyRange(timelyView13, timeArr[3], num);
            timeArr[3] = num;
        }
    }

    private void tv14(int num) {
        if (num != timeArr[4]) {
            AppUtils.animateTimelyRange(timelyView14, timeArr[4], num);
            timeArr[4] = num;
        }
    }

    private void tv15(int num) {
        if (num != timeArr[5]) {
            AppUtils.animateTimelyRange(timelyView15, timeArr[5], num);
            timeArr[5] = num;
        }
    }

    /**
     * Skipped until initTimely has found the views. Each character minus 48 becomes a digit, so a
     * five-character string such as "02:05" feeds tv12(0), tv13(2), tv14(0) and tv15(5), and the
     * colon at index 2 is skipped.
     */
    private void updateTimeOfVideo(long millis) {
        if (timelyView10 == null) {
            return;
        }
        String durationHms = AppUtils.formatTime(millis);
        if (durationHms.length() < 5) {
            timelyView10.setVisibility(View.GONE);
            timelyView11.setVisibility(View.GONE);
            timelyView12.setVisibility(View.GONE);
            hourColon.setVisibility(View.GONE);
            tv13(durationHms.charAt(0) - 48);
            tv14(durationHms.charAt(2) - 48);
            tv15(durationHms.charAt(3) - 48);
        } else if (durationHms.length() == 5) {
            timelyView10.setVisibility(View.GONE);
            timelyView11.setVisibility(View.GONE);
            hourColon.setVisibility(View.GONE);
            timelyView12.setVisibility(View.VISIBLE);
            tv12(durationHms.charAt(0) - 48);
            tv13(durationHms.charAt(1) - 48);
            tv14(durationHms.charAt(3) - 48);
            tv15(durationHms.charAt(4) - 48);
        } else {
            timelyView10.setVisibility(View.VISIBLE);
            timelyView11.setVisibility(View.VISIBLE);
            hourColon.setVisibility(View.VISIBLE);
            timelyView12.setVisibility(View.VISIBLE);
            tv10(durationHms.charAt(0) - 48);
            tv11(durationHms.charAt(1) - 48);
            tv12(durationHms.charAt(3) - 48);
            tv13(durationHms.charAt(4) - 48);
            tv14(durationHms.charAt(6) - 48);
            tv15(durationHms.charAt(7) - 48);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Timber.d("On Attach MiniPlayer");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Timber.d("onCreateDialog");
        // May be null; in that case no player is created and the dialog is dismissed after a delay
        // below.
        song_data = getArguments().getParcelable("SONG");
        Timber.d("hh" + song_data);
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.mini_player, null);
        parentView.setOnClickListener(v -> {

        });
        // A Handler built without a looper binds to the calling thread, which is the main thread
        // for onCreateDialog, so the runnable can touch views.
        timer = new Handler();

        setAudioFocus();

        FrameLayout bannerAdContainer = parentView.findViewById(R.id.banner_container);
        // The banner is shown only to users who have not purchased; adView is kept so onDestroy
        // can destroy it.
        if (!AppPrefs.getInstance(getActivity()).isPurchased())
            adView = AppUtils.loadBannerAd((AppCompatActivity) getActivity(), bannerAdContainer,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        else
            bannerAdContainer.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogThemeTransparent);
        builder.setView(parentView);
        alertDialog = builder.create();
        // Only with an item are the player, seek bar and dismiss-on-tap area set up, so seekBar
        // stays null otherwise.
        if (song_data != null) {
            setOtherView();
            ConstraintLayout constraintLayout = parentView.findViewById(R.id.main_container);
            constraintLayout.setOnClickListener(v -> {
                if (alertDialog != null) AppUtils.dismissSafely(alertDialog);
            });
            seekBar = parentView.findViewById(R.id.seekbar_song);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is in seconds because onPrepared sets max to duration / 1000, so ×
                    // 1000 gives milliseconds; progress set by the tracking runnable has fromUser
                    // false and updates the digits itself.
                    if (fromUser)
                        updateTimeOfVideo(progress * 1000);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Tracking stops during a drag so the 500 ms runnable cannot move the thumb
                    // under the user's finger.
                    stopTrackingPosition();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The seek is applied only after preparation; otherwise tracking stays stopped
                    // until onPrepared starts playback.
                    if (mediaPlayer != null && !preparing) {
                        mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                        startTrackingPosition();
                    }
                }
            });
        } else {
            // The dismiss is posted with a delay because the dialog has not been returned or shown
            // yet.
            new Handler().postDelayed(() -> AppUtils.dismissSafely(alertDialog), 500);
        }
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        Timber.d("On destroy MiniPlayer");
        if (adView != null) adView.destroy();
        // Tracking stops before release so the runnable never queries a released player; the null
        // makes later checks skip it.
        stopTrackingPosition();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marking the player as preparing blocks taps, track selection and seeks after a failure.
        // Returning false means the framework goes on to call onCompletion.
        preparing = true;
        AppUtils.reportCustomException("MediaPlayer error " + what + " " + song_data.getLocationPath() + " " + song_data.getExtension() + " " + song_data.getLocationUri() + " " + song_data.getUri());
        return false;
    }

    @Override
    public void onPause() {
        // Pauses and stops tracking when the fragment is paused; onResume does not restart
        // playback, so the user must tap play again.
        checkAndPause();
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Timber.d("MiniPlayer prepared");
        // Must be cleared before playButtonClicked, which returns early while preparing.
        preparing = false;
        // Seek bar units are whole seconds: a 185,400 ms track gives max 185.
        seekBar.setMax(mediaPlayer.getDuration() / 1000);
        initName();
        initTimely();
        initTimelyTotal();
        // The layout is still closed at this point, so the toggle starts tracking and playback and
        // then opens it.
        playButtonClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("On Resume MiniPlayer");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Restarts cleanly if already tracking and requests focus again each time. The runnable
     * reposts itself every 500 ms, even while paused, until stopTrackingPosition removes it.
     */
    public void startTrackingPosition() {
        if (runnable != null) {
            stopTrackingPosition();
        }
        requestAudioFocus();
        runnable = () -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Re-opens the layout whenever playback runs with it closed, keeping the
                // open-while-playing rule that playButtonClicked depends on.
                if (!mPlayLayout.isOpen()) {
                    mPlayLayout.startRevealAnimation();
                }
                long currentPosition = mediaPlayer.getCurrentPosition();
                // Converts to seconds for the seek bar: 61,750 ms gives progress 61, while the
                // digits receive the full milliseconds.
                seekBar.setProgress((int) (currentPosition / 1000));
                updateTimeOfVideo(currentPosition);
            }
            timer.postDelayed(runnable, 500);
        };
        timer.post(runnable);
    }
}
