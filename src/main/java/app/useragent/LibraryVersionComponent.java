/*
 * A Firebase component factory that pairs a fixed library name with a version string from the
 * ValueFormatter, computed from the container's Context. The formatter runs on every create call,
 * so each LibraryVersion gets a freshly computed version.
 */
package app.useragent;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import android.content.Context;

/** A component to create a [LibraryVersion]. */
public final class LibraryVersionComponent implements ComponentFactory {
    public final String libraryName;
    public final ValueFormatter versionProvider;

    public LibraryVersionComponent(String libraryName, ValueFormatter versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new LibraryVersion(
                libraryName,
                versionProvider.format(container.get(Context.class)));
    }
}
