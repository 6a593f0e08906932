/*
 * Shows the app's settings screen and keeps the saved theme and the output folder in the private
 * "App" preferences. onCreate reads the preferences, fills in the theme and folder texts, and
 * gives each row a click listener that receives this activity. The folder row's pick comes back
 * through onActivityResult. That method keeps the grant, saves the tree URI as "directoryUri" and
 * calls showFolder again, so the text always reflects the stored preference.
 */
package com.welronor.mp3converter.videotomp3.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;

import app.common.base.context.WaveUtils;
import app.helper.FileUtils;
import app.ui.listener.FeedbackClickListener;
import app.ui.listener.GamezopClickListener;
import app.ui.listener.InsetsListener;
import app.ui.listener.LanguageDialogClickListener;
import app.ui.listener.OpenFolderClickListener;
import app.ui.listener.SettingsUpgradeListener;
import app.ui.listener.ThemePickerClickListener;

/**
 * Settings screen: theme, language, output folder, feedback, upgrade and games rows.
 */
public class SettingActivity extends AppCompatActivity {
    // Result code of the folder pick that OpenFolderClickListener starts.
    public static int requestCode = 40;
    /**
     * Index of the saved theme, read from "themePref" with a default of 0. It indexes
     * themeListArray directly, so a stored value outside that array's range makes onCreate throw.
     */
    public int themeIndex;
    // The theme picked in the dialog and not yet confirmed; -1 when none.
    public int pendingThemeIndex = -1;
    public TextView themeText;
    // The "App" preferences, which keep "themePref" and "directoryUri".
    public SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context becomes the base for everything this activity resolves, including
        // the theme strings that onCreate reads.
        super.attachBaseContext(WaveUtils.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must be assigned before showFolder runs, because showFolder reads "directoryUri" from
        // it.
        preferences = getSharedPreferences("App", MODE_PRIVATE);
        themeIndex = preferences.getInt("themePref", 0);
        themeText = findViewById(R.id.themeText);
        themeText.setText(getResources().getStringArray(R.array.themeListArray)[themeIndex]);

        showFolder();

        // Each listener receives the activity itself, so its handler can reach the public fields
        // above, such as themeText, preferences and the theme indexes.
        findViewById(R.id.themeRow).setOnClickListener(new ThemePickerClickListener(this));
        findViewById(R.id.languageRow).setOnClickListener(new LanguageDialogClickListener(this));
        findViewById(R.id.folderRow).setOnClickListener(new OpenFolderClickListener(this));
        findViewById(R.id.feedbackRow).setOnClickListener(new FeedbackClickListener(this));
        findViewById(R.id.upgradeRow).setOnClickListener(new SettingsUpgradeListener(this));
        findViewById(R.id.gamesRow).setOnClickListener(new GamezopClickListener(this));

        CardView card = findViewById(R.id.settingCard);
        LinearLayout rows = findViewById(R.id.settingRows);
        // The listener receives the card and its row container so it can adjust them when window
        // insets are applied.
        card.setOnApplyWindowInsetsListener(new InsetsListener(this, card, rows));
    }

    /**
     * Shows where conversions go: the app's subfolder of the chosen tree, else the Music folder.
     */
    private void showFolder() {
        // Null when no folder has been picked, which leads to the public Music directory.
        String uriString = preferences.getString("directoryUri", null);
        DocumentFile downloadFolder = uriString == null ? null : OptionDialogFragment.getDownloadDir(this, Uri.parse(uriString));
        // Only the picked-folder branch can give a null path, because getAbsolutePath never
        // returns null. The fallback to the raw URI text therefore only runs when downloadFolder
        // is non-null.
        String path = downloadFolder == null
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                : FileUtils.getPathFromUri(this, downloadFolder.getUri());
        ((TextView) findViewById(R.id.folderText)).setText(path != null ? path : "" + downloadFolder.getUri());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks, empty results and other request codes fall through and change nothing.
        if (requestCode == SettingActivity.requestCode && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri == null)
                return;
            // Kept as OptionDialogFragment keeps it: the read and write grant persists and
            // "directoryUri" names the tree, so later conversions write there. Any failure ends in
            // the toast.
            try {
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                preferences.edit().putString("directoryUri", uri.toString()).apply();
                // Re-reads the preference just written, so the shown path follows the saved value.
                showFolder();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.some_problem, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
