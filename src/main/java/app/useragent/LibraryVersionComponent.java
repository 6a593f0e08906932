package app.useragent;

import a.c.d.i.m;
import a.c.d.i.o;

import android.content.Context;

/** A component to create a [LibraryVersion]. */
public final class LibraryVersionComponent implements o {
    public final String libraryName;
    public final ValueFormatter versionProvider;

    public LibraryVersionComponent(String libraryName, ValueFormatter versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    /**
     * The version string is produced from the Context resolved out of the container. The library
     * name passes through unchanged.
     */
    @Override
    public Object a(m container) {
        return new LibraryVersion(
                libraryName,
                versionProvider.format(container.a(Context.class)));
    }
}
