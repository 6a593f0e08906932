/*
 * Passes one character of a string, as its char code plus an offset, to AppUtils.animateTimelyView
 * for one view.
 */
package app.base.outline.text;

import com.welronor.mp3converter.videotomp3.timely.TimelyView;

import app.helper.AppUtils;

public class StringUtils {

    /**
     * Animates the view to the character at index, shifted by offset (-48 turns '0'..'9' into
     * 0..9).
     */
    public static void showDigitAt(String s, int index, int offset, TimelyView timelyView) {
        // Example: s = "12:34", index 3, offset -48 gives '3' (51) - 48 = 3.
        AppUtils.animateTimelyView(timelyView, s.charAt(index) + offset);
    }
}
