/*
 * Checks two library pieces under Robolectric: the user-agent string that a firebase-components
 * runtime builds from the LibraryInfo set plus whatever LibraryRegistry holds, and the
 * data-collection flag that DataCollectionConfig reads. LibraryRegistry.instance is a static, so
 * setUp and tearDown both null it. Otherwise libraries from one runtime would show up in the next.
 */
package app.useragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.welronor.mp3converter.videotomp3.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.datacollection.DataCollectionConfig;

/** The library calls (user agent from a firebase-components runtime, data-collection flag). */
@RunWith(RobolectricTestRunner.class)
public class UserAgentPublisherTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppState.reset();
        // The user-agent test reads LibraryRegistry.instance after building a publisher and
        // expects it to be non-null then, so each runtime must start from an empty registry.
        LibraryRegistry.instance = null;
    }

    @After
    public void tearDown() {
        LibraryRegistry.instance = null;
    }

    @SuppressWarnings("unchecked")
    static Component<LibraryInfo> library(String name, String version) {
        // Contributes one LibraryInfo to a Set<LibraryInfo> and declares a need for the Context.
        // Its version function ignores the context it gets and always returns the fixed version,
        // so several calls merge into one set.
        return Component.intoSetBuilder(LibraryInfo.class).add(Dependency.required(Context.class))
                .factory(new LibraryVersionComponent(name, ctx -> version)).build();
    }

    UserAgentPublisher publisher(Component<?>... libraries) {
        // The array is two slots longer than the libraries so that the Context instance and the
        // UserAgentPublisher component fill the last two slots. With no libraries it holds just
        // those two.
        Component<?>[] components = Arrays.copyOf(libraries, libraries.length + 2);
        components[libraries.length] = Component.of(context, Context.class);
        components[libraries.length + 1] = Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryInfo.class)).factory(UserAgentComponentFactory.INSTANCE).build();
        // Runnable::run as the executor runs any runtime work on the calling thread, so get
        // returns a fully built publisher synchronously.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), components).get(UserAgentPublisher.class);
    }

    @Test
    public void userAgentJoinsComponentAndRegisteredLibraries() {
        // With no library components the result is an empty string, not null.
        assertEquals("", publisher().getUserAgent());
        String two = publisher(library("fire-a", "1.0"), library("fire-b", "2.0")).getUserAgent();
        // The set has no fixed order, so both orders of the two name/version pairs pass.
        assertTrue(two, two.equals("fire-a/1.0 fire-b/2.0") || two.equals("fire-b/2.0 fire-a/1.0"));

        UserAgentPublisher publisher = publisher(library("fire-a", "1.0"));
        assertEquals("fire-a/1.0", publisher.getUserAgent());
        // The entry is added after the publisher exists and still appears in its next result, so
        // getUserAgent reads the registry on each call. Registry entries come after the component
        // ones.
        LibraryRegistry.instance.libraries.add(new LibraryVersion("kotlin", "1.9"));
        assertEquals("fire-a/1.0 kotlin/1.9", publisher.getUserAgent());
    }

    @Test
    public void dataCollectionReadsPreferenceThenManifestElseTrue() throws Exception {
        // There is neither a preference for key k1 nor manifest metadata, so the flag falls back
        // to true.
        assertTrue(new DataCollectionConfig(context, "k1", null).dataCollectionEnabled);

        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_data_collection_default_enabled", false);
        // The metadata is written straight into Robolectric's package info for this app, so the
        // config reads the manifest value false.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionConfig(context, "k1", null).dataCollectionEnabled);

        // A preference stored for key k2 in device-protected storage wins over the manifest false
        // set above. For k1 no preference existed, so the manifest decided.
        context.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:k2",
                Context.MODE_PRIVATE).edit().putBoolean("firebase_data_collection_default_enabled", true).commit();
        assertTrue(new DataCollectionConfig(context, "k2", event -> { }).dataCollectionEnabled);
    }
}
