/*
 * Collects free-text feedback and hands it to an email app through a mailto intent. onCreate reads
 * the address and the with_info switch from the launching intent, builds the device summary once
 * and sets up inset handling for the card and content. It also makes a phrase in the explanation
 * line clickable through LegalInfoSpan. The send button appends the summary when with_info is set;
 * when no email app is installed, only a toast is shown.
 */
package com.welronor.mp3converter.videotomp3.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welronor.mp3converter.videotomp3.R;

import app.common.base.context.WaveUtils;
import app.feedback.ContentInsetsListener;
import app.feedback.FeedbackFocusTouchListener;
import app.feedback.FeedbackInsetsListener;
import app.feedback.LegalInfoSpan;

/**
 * Feedback screen: a text box sent by email to the address in the "email" extra, with the device
 * info added when "with_info" is true.
 */
public class FeedbackActivity extends AppCompatActivity {
    /**
     * Its text is read when Send is pressed, so the message is whatever is typed at that moment.
     */
    public EditText suggestionInput;
    // Device, OS and app version; LegalInfoSpan's dialog shows it.
    public String deviceInfo;

    /**
     * The installed version name, or "" when the package manager cannot tell.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context carries the in-app language, so this screen's strings follow it.
        super.attachBaseContext(WaveUtils.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // A missing extra gives null, which goes into the EXTRA_EMAIL array unchanged.
        final String email = getIntent().getStringExtra("email");
        // Defaults to false, so the info line stays hidden and the summary is not appended.
        final boolean withInfo = getIntent().getBooleanExtra("with_info", false);
        // Built once in onCreate; the send handler appends this same text, so the dialog shows
        // exactly what gets sent.
        deviceInfo = "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nOS: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp Version: " + getAppVersionName(this);

        CardView card = findViewById(R.id.feedbackCard);
        ConstraintLayout container = findViewById(R.id.feedbackContainer);
        ConstraintLayout content = findViewById(R.id.feedbackContent);
        findViewById(R.id.feedbackRoot).setOnApplyWindowInsetsListener(new FeedbackInsetsListener(this, card, container));
        content.setOnApplyWindowInsetsListener(new ContentInsetsListener(content));

        suggestionInput = findViewById(R.id.suggestionInput);
        suggestionInput.setOnTouchListener(new FeedbackFocusTouchListener(this));

        // The words "system info" open the dialog with deviceInfo; the line shows only when the
        // info goes with the message.
        TextView infoText = findViewById(R.id.feedbackInfoText);
        String linkWords = getString(R.string.feedback_system_info);
        String text = getString(R.string.feedback_info_text, linkWords);
        // The phrase is found by search, because the translated sentence can place it anywhere.
        // Example: in "Attach system info" with linkWords "system info", start is 7 and the span
        // covers 7 to 18.
        int start = text.indexOf(linkWords);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new LegalInfoSpan(this), start, start + linkWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(spannable);
        // Without this movement method the span would be drawn, but taps would not reach it.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        // GONE rather than INVISIBLE, so the hidden line takes no space.
        infoText.setVisibility(withInfo ? View.VISIBLE : View.GONE);

        findViewById(R.id.sendButton).setOnClickListener(view -> {
            String message = suggestionInput.getText().toString();
            if (withInfo) {
                // Two newlines separate the typed message from the device summary.
                message = message + "\n\n" + deviceInfo;
            }
            // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps; the
            // address, subject and body travel as extras.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // Without an email app there is nothing to send with; a toast says so.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.some_problem, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
