package app.useragent;

import java.util.HashSet;
import java.util.Set;

/** The global registry of library infos. */
public class LibraryRegistry {
    /**
     * A set of the registered LibraryInfo instances.
     */
    public final Set<LibraryInfo> libraries = new HashSet<>();

    /** The lazily created singleton instance. */
    public static volatile LibraryRegistry instance;
}
