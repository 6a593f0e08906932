/*
 * Follows feedback from the settings row to the mail intent. The settings click must start
 * FeedbackActivity with with_info true, the activity's deviceInfo must include the device model,
 * and send must put the typed text first and the device info in the mail body. Finally, the first
 * clickable span in the info text must open a dialog that shows the same deviceInfo.
 */
package com.welronor.mp3converter.videotomp3.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    // Settings opens feedback; send mails the text with the device info, which the span's dialog shows.
    @Test
    public void feedbackIsMailedWithDeviceInfo() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedbackRow).performClick();
        // Robolectric only records the started intent. The activity is built from it next, so its
        // extras reach FeedbackActivity.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("with_info", false));

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        assertTrue(activity.deviceInfo.contains(Build.MODEL));
        activity.suggestionInput.setText("The bitrate list is too short");
        activity.findViewById(R.id.sendButton).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a bare mailto: URI leaves the recipients to the EXTRA_EMAIL array.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("The bitrate list is too short"));
        assertTrue(text.contains(activity.deviceInfo));

        TextView info = activity.findViewById(R.id.feedbackInfoText);
        Spanned spanned = (Spanned) info.getText();
        // Calls the span directly, as a tap on the link would. The text must be Spanned with at
        // least one ClickableSpan, or this line throws.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(info);
        // The dialog is shown through the main looper, so idle before reading the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.deviceInfo, ((TextView) dialog.findViewById(R.id.messageDialog)).getText().toString());
    }
}
