/*
 * Tests the language dialog opened from the settings and main screens, with a scripted
 * split-install manager. Play records installed languages, install requests and listeners, and
 * builds a dynamic proxy over SplitInstallManager. openFromMain puts that proxy into each dialog
 * as it is created, and row scrolls the dialog's list to return a row's radio button. The tests
 * check which language AppUtils stores, whether Play was asked, and whether the activity was
 * recreated; the last test checks how WaveUtils turns a stored choice into a context locale.
 */
package com.welronor.mp3converter.videotomp3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.Tasks;
import com.welronor.mp3converter.videotomp3.AppState;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.view.MainActivity;
import com.welronor.mp3converter.videotomp3.view.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.common.base.context.WaveUtils;
import app.helper.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LanguageDialogFragmentTest {

    /** Play's split-install service as the host would answer: installed languages, requests, listeners. */
    static class Play {
        /**
         * The proxy returns this same set for getInstalledLanguages, so languages added later show
         * through.
         */
        final Set<String> installed = new HashSet<>();
        final List<SplitInstallRequest> requests = new ArrayList<>();
        final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
        /**
         * When set, every startInstall returns a task failed with this exception; when null, a
         * completed task.
         */
        Exception failure;

        SplitInstallManager manager() {
            // A proxy means only the methods named below need answers. Any other manager method
            // throws UnsupportedOperationException, so an unexpected call fails the test.
            return (SplitInstallManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SplitInstallManager.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getInstalledLanguages":
                                return installed;
                            case "registerListener":
                                listeners.add((SplitInstallStateUpdatedListener) args[0]);
                                return null;
                            case "unregisterListener":
                                // remove matches by equals, so only the listener object that was
                                // registered is dropped.
                                listeners.remove(args[0]);
                                return null;
                            case "startInstall":
                                requests.add((SplitInstallRequest) args[0]);
                                // Tasks.a / Tasks.b are Play Core 1.9.0's completed-task factories.
                                return failure != null ? Tasks.b(failure) : Tasks.a(1);
                            default:
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
        }
    }

    @Before
    public void setUp() {
        AppState.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the dialog on the main screen; Play's stand-in goes in after onCreate, before onResume registers. */
    private static LanguageDialogFragment openFromMain(MainActivity main, Play play) {
        FragmentManager manager = main.getSupportFragmentManager();
        // The callback fires for every fragment this manager creates, and the false argument
        // leaves out fragments nested deeper. Setting the field at creation puts the proxy in
        // place before the dialog talks to Play.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle state) {
                try {
                    Field field = LanguageDialogFragment.class.getDeclaredField("splitInstallManager");
                    field.setAccessible(true);
                    field.set(f, play.manager());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }, false);
        // show commits asynchronously, so idle runs the transaction before the fragment is looked
        // up by its tag.
        new LanguageDialogFragment().show(manager, "language_dialog");
        idle();
        return (LanguageDialogFragment) manager.findFragmentByTag("language_dialog");
    }

    private static RadioButton row(LanguageDialogFragment fragment, int position) {
        RecyclerView list = fragment.getDialog().findViewById(R.id.language_recycleview);
        // RecyclerView binds only rows near the visible area. Scrolling and idling first makes
        // sure a far position such as 10 has a holder; without it findViewHolderForAdapterPosition
        // would return null.
        list.scrollToPosition(position);
        idle();
        return (RadioButton) list.findViewHolderForAdapterPosition(position).itemView;
    }

    // The settings row lists 18 languages with the stored one checked; an installed one applies at once.
    @Test
    public void installedLanguageAppliesAtOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // Stores ko in the App preferences before the settings screen is built, so the dialog
        // opened from it checks that row, position 10 of the 18.
        app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("language", "ko").commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.languageRow).performClick();
        idle();
        LanguageDialogFragment fragment = (LanguageDialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("language_dialog");
        RecyclerView list = fragment.getDialog().findViewById(R.id.language_recycleview);
        assertEquals(18, list.getAdapter().getItemCount());
        assertTrue(row(fragment, 10).isChecked());

        Play play = new Play();
        play.installed.add("de");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Position 3 is the Deutsch row, and de is already in the installed set.
        RadioButton german = row(openFromMain(main, play), 3);
        assertEquals("Deutsch", german.getText().toString());
        german.performClick();
        idle();
        assertEquals("de", AppUtils.getLanguage(app));
        // An installed language needs no request to Play.
        assertTrue(play.requests.isEmpty());
        // controller.get() now returns another instance, which shows the main activity was
        // recreated to apply the language.
        assertNotSame(main, controller.get());
    }

    // A failed install shows the error and frees the list; a missing language is asked of Play
    // and applies when Play reports it installed.
    @Test
    public void missingLanguageIsInstalledThroughPlay() {
        Play play = new Play();
        // With failure set, the first click's install request fails.
        play.failure = new SplitInstallException(-6);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LanguageDialogFragment fragment = openFromMain(main, play);
        row(fragment, 4).performClick();
        idle();
        // The wait toast comes from the click itself. The failed task then puts the error string
        // at the start of the progress text.
        assertEquals(main.getString(R.string.wait_msg_language), ShadowToast.getTextOfLatestToast());
        TextView progress = fragment.getDialog().findViewById(R.id.progress_text);
        assertTrue(progress.getText().toString().startsWith(main.getString(R.string.error_language)));

        play.failure = null;
        // Position 5 leads to a request for fr, the second one recorded after the failed one.
        row(fragment, 5).performClick();
        idle();
        assertEquals(2, play.requests.size());
        assertEquals(Collections.singletonList(new Locale("fr")), play.requests.get(1).getLanguages());
        // Until Play reports fr, the stored value stays DF and the activity is not recreated.
        assertEquals("DF", AppUtils.getLanguage(main));
        assertSame(main, controller.get());

        // The list is copied first because a listener may unregister itself while being called,
        // which would change the list during iteration.
        for (SplitInstallStateUpdatedListener listener : new ArrayList<>(play.listeners)) {
            // The update names fr among the session's languages, which is what the dialog waits
            // for before storing fr and recreating the activity.
            listener.onStateUpdate(SplitInstallSessionState.create(1, 5, 0, 100, 100,
                    Collections.emptyList(), Collections.singletonList("fr")));
        }
        idle();
        assertEquals("fr", AppUtils.getLanguage(main));
        assertNotSame(main, controller.get());
    }

    // A stored choice is the language WaveUtils gives a new context; "DF" is the device's.
    @Test
    public void storedChoiceIsTheLanguageOfNewContexts() {
        Context app = RuntimeEnvironment.getApplication();
        // The device locale is read from system resources, which the app's stored choice does not
        // affect.
        Locale device = Resources.getSystem().getConfiguration().getLocales().get(0);
        AppUtils.saveLanguage(app, "ko", " ");
        assertEquals(new Locale("ko"), WaveUtils.wrapContext(app).getResources().getConfiguration().getLocales().get(0));
        // A resource-style code with -r becomes a language and region pair: zh-rTW gives
        // Locale("zh", "TW").
        AppUtils.saveLanguage(app, "zh-rTW", " ");
        assertEquals(new Locale("zh", "TW"), WaveUtils.wrapContext(app).getResources().getConfiguration().getLocales().get(0));
        // Saving DF as the second argument makes getLanguage return DF, and a wrapped context then
        // keeps the device's locale.
        AppUtils.saveLanguage(app, " ", "DF");
        assertEquals("DF", AppUtils.getLanguage(app));
        assertEquals(device, WaveUtils.wrapContext(app).getResources().getConfiguration().getLocales().get(0));
    }
}
