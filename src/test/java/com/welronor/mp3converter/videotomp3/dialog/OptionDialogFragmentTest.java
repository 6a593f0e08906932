/*
 * Tests the conversion options dialog as ShowOptionDialogRunnable opens it from MainActivity.
 * setUp resets statics and builds a fresh main activity. open adds audio entries to its audioList
 * and returns the dialog held by the fragment tagged OptionDialogFragment. One test picks a save
 * folder through a document tree answered by DocumentTreeProvider; the other checks the layout for
 * several files, the info dialog, cancel, and the banner before and after purchase.
 */
package com.welronor.mp3converter.videotomp3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.DocumentTreeProvider;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.view.AppApplication;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.helper.AppPrefs;
import app.ui.listener.ShowOptionDialogRunnable;

/** The conversion options dialog, opened as the picker opens it. */
@RunWith(RobolectricTestRunner.class)
public class OptionDialogFragmentTest {
    /**
     * Rebuilt in every setUp, so entries added by open never carry over between tests.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        AppState.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    AlertDialog open(int files) {
        for (int i = 1; i <= files; i++) {
            // Entry i gets ID i, a media URI ending in i and the title Song i, with the other
            // fields fixed. open(2) adds Song1 and Song2, and open(0) adds nothing.
            activity.audioList.add(new AVData(i, Uri.parse("content://media/external/audio/media/" + i), 60000, "mp3", 0, "Song" + i));
        }
        new ShowOptionDialogRunnable(activity, new ProgressDialog(activity)).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's fragment is committed asynchronously, hence the idle before the lookup by
        // tag.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OptionDialogFragment")).getDialog();
    }

    @Test
    public void pickedFolderIsStoredWithItsSubfolderAndShown() {
        // Must run before the dialog opens, so that the tree URI returned below resolves to real
        // files.
        DocumentTreeProvider.register();
        AlertDialog dialog = open(1);
        TextView location = dialog.findViewById(R.id.inputTextFieldLocation);
        // Before any pick, the field shows the public Music folder's path.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(), location.getText().toString());

        dialog.findViewById(R.id.vLocation).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        // Feeds the tree URI back as the picker's OK result, as if the user had chosen the Music
        // tree.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(DocumentTreeProvider.TREE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DocumentTreeProvider.TREE.toString(), activity.getSharedPreferences("App", 0).getString("directoryUri", null));
        // Writing into it must outlive a restart.
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());
        // A subfolder Mp3Lab is created inside the picked tree, and its file path is what the
        // location field then shows.
        File folder = DocumentTreeProvider.file("primary:Music/Mp3Lab");
        assertTrue(folder.isDirectory());
        assertEquals(folder.getPath(), location.getText().toString());
    }

    @Test
    public void severalFilesHideTitleAndTrackInfoOpensBannerShowsAndCancelQueuesNothing() {
        AlertDialog dialog = open(2);
        assertEquals(View.GONE, dialog.findViewById(R.id.outlinedTextFieldTitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.outlinedTextFieldTrack).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.outlinedTextFieldArtist).getVisibility());
        // For a user who has not purchased, the banner container's first child is an AdView.
        assertTrue(((ViewGroup) dialog.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        dialog.findViewById(R.id.ivInfo).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.info), ((TextView) info.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        info.dismiss();

        // Cancel closes the dialog without adding a job or starting a service.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppApplication.jobs.isEmpty());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        AppPrefs.getInstance(activity.getApplication()).setPurchased(true);
        // open(0) adds no entries, so the two from above remain. After the purchase the whole
        // banner container is gone.
        assertEquals(View.GONE, open(0).findViewById(R.id.banner_container).getVisibility());
    }
}
