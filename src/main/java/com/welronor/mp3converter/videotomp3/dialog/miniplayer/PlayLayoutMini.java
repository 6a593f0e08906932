/*
 * A frame layout that stacks a full-size colour view under a centred button, both created here.
 * The button forwards clicks to one optional listener. A click changes nothing here by itself: the
 * open flag and the label change only through the two start methods, which set both together.
 */
package com.welronor.mp3converter.videotomp3.dialog.miniplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The mini player's play control. Open means playing: the button reads "Pause"; closed reads
 * "Play". The state changes at once, without animation.
 */
public class PlayLayoutMini extends FrameLayout {

    public interface OnButtonsClickListener {
        void onPlayButtonClicked();
    }

    /**
     * A listener that ignores clicks, for callers that need one but have nothing to do.
     */
    public static class OnButtonsClickListenerAdapter implements OnButtonsClickListener {
        @Override
        public void onPlayButtonClicked() {
        }
    }

    /**
     * A plain view behind the button, coloured through setColor.
     */
    public static class BackgroundView extends View {
        public BackgroundView(Context context) {
            super(context);
        }

        public void setColor(int color) {
            setBackgroundColor(color);
        }
    }

    /**
     * Public, so callers can colour it directly through setColor.
     */
    public BackgroundView mIvBackground;
    private Button mPlayButton;
    /**
     * Starts false, matching the initial "Play" label.
     */
    private boolean mOpen;
    private OnButtonsClickListener mListener;

    public PlayLayoutMini(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIvBackground = new BackgroundView(context);
        // Added first, so it is drawn beneath the button.
        addView(mIvBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayButton = new Button(context);
        mPlayButton.setText("Play");
        // Clicks made before a listener is set are dropped.
        mPlayButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPlayButtonClicked();
        });
        // Sized to its text and centred over the background.
        addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void startRevealAnimation() {
        mOpen = true;
        mPlayButton.setText("Pause");
    }

    public void startDismissAnimation() {
        mOpen = false;
        mPlayButton.setText("Play");
    }

    public void setOnButtonsClickListener(OnButtonsClickListener listener) {
        mListener = listener;
    }
}
