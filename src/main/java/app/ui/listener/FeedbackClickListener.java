/*
 * Click handler on the settings screen that starts FeedbackActivity with a support address,
 * with_info set to true and lang set to false.
 */
package app.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welronor.mp3converter.videotomp3.feedback.FeedbackActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

public final class FeedbackClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public FeedbackClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        // The settings activity serves as the context, so the new screen starts in its task
        // without any extra intent flags.
        Context context = this.settingActivity;
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("email", "support@app.example");
        intent.putExtra("with_info", true);
        intent.putExtra("lang", false);
        context.startActivity(intent);
    }
}
