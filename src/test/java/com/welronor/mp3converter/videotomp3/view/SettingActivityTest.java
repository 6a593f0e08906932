package com.welronor.mp3converter.videotomp3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    /** The theme picked here would otherwise recreate these activities in the next test. */
    @After
    public void tearDown() {
        AppState.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openThemeDialog(SettingActivity activity) {
        activity.findViewById(R.id.themeRow).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int index) {
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The main screen opens settings; a new theme is stored, shown and applied; the same again stores nothing.
    @Test
    public void themeIsPickedStoredAndShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, started).setup();
        AlertDialog dialog = openThemeDialog(controller.get());
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("System default", list.getAdapter().getItem(0).toString());
        assertEquals("Dark", list.getAdapter().getItem(2).toString());
        assertEquals(0, list.getCheckedItemPosition());

        pick(dialog, 2);
        // The night mode change recreates the screen, which shows the stored theme.
        SettingActivity activity = controller.get();
        assertEquals(2, activity.preferences.getInt("themePref", -1));
        assertEquals("Dark", activity.themeText.getText().toString());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        dialog = openThemeDialog(activity);
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        boolean[] cancelled = {false};
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        activity.preferences.edit().putInt("themePref", 1).commit();
        pick(dialog, 2);
        assertTrue(cancelled[0]);
        assertEquals(1, activity.preferences.getInt("themePref", -1));
    }

    // Theme, language and folder rows refuse while converting; the picked folder is kept;
    // the games link opens.
    @Test
    public void rowsRefuseWhileConvertingAndFolderPickIsKept() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MainActivity.isConverting = true;
        int[][] rows = {{R.id.themeRow, R.string.audio_conversion_them_warning},
                {R.id.languageRow, R.string.audio_conversion_language_warning},
                {R.id.folderRow, R.string.audio_conversion_location_warning}};
        for (int[] row : rows) {
            activity.findViewById(row[0]).performClick();
            idle();
            assertEquals(activity.getString(row[1]), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("language_dialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity.isConverting = false;
        activity.findViewById(R.id.folderRow).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        assertEquals(40, pick.requestCode);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(),
                activity.getSharedPreferences("App", Activity.MODE_PRIVATE).getString("directoryUri", null));
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());

        // The games row opens its page.
        activity.findViewById(R.id.gamesRow).performClick();
        Intent games = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, games.getAction());
        assertEquals("www.gamezop.com", games.getData().getHost());
    }
}
