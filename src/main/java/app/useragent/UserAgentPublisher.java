/*
 * Builds a user-agent string of space-separated name/version pairs. The container's libraries are
 * formatted once, in the constructor. Each getUserAgent call then appends whatever the shared
 * registry holds at that moment.
 */
package app.useragent;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Generates user-agent strings from library names and versions.
 */
public class UserAgentPublisher implements UserAgentProvider {

    public final String userAgent;
    public final LibraryRegistry registry;


    /**
     * Example: libraries a 1.0 and b 2.1 give "a/1.0 b/2.1", in the set's iteration order; an
     * empty set gives an empty string.
     */
    public static String formatLibraries(Set<LibraryInfo> libraries) {
        StringBuilder result = new StringBuilder();
        for (Iterator<LibraryInfo> iterator = libraries.iterator(); iterator.hasNext(); ) {
            LibraryInfo libraryInfo = iterator.next();
            result.append(libraryInfo.getName()).append('/').append(libraryInfo.getVersion());
            if (iterator.hasNext()) {
                result.append(' ');
            }
        }
        return result.toString();
    }

    public UserAgentPublisher(Set<LibraryInfo> libraries, LibraryRegistry registry) {
        this.userAgent = formatLibraries(libraries);
        this.registry = registry;
    }

    @Override
    public String getUserAgent() {
        Set<LibraryInfo> registeredLibraries;
        synchronized (registry.libraries) {
            registeredLibraries = Collections.unmodifiableSet(registry.libraries);
        }

        // With nothing registered, the constructor's string is returned as is, so no trailing
        // space is added.
        if (registeredLibraries.isEmpty()) {
            return userAgent;
        }

        Set<LibraryInfo> currentLibraries;
        // Formatting happens while holding the set's lock, because the unmodifiable view still
        // reads the live registry set.
        synchronized (registry.libraries) {
            currentLibraries = Collections.unmodifiableSet(registry.libraries);
            return userAgent + ' ' + formatLibraries(currentLibraries);
        }
    }
}
