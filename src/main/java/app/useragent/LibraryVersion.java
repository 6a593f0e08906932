/*
 * An immutable name and version pair; equality and the hash code both follow the two values.
 */
package app.useragent;

/** The library name and version that a [LibraryVersionComponent] creates. */
public final class LibraryVersion extends LibraryInfo {
    private final String name;
    private final String version;

    public LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /** Equal name and version make one entry in the set of registered libraries. */
    @Override
    public boolean equals(Object o) {
        // Any LibraryInfo can compare equal when its name and version match, not only this class.
        if (!(o instanceof LibraryInfo)) {
            return false;
        }
        LibraryInfo other = (LibraryInfo) o;
        return name.equals(other.getName()) && version.equals(other.getVersion());
    }

    @Override
    public int hashCode() {
        // 31 × name hash + version hash, so equal pairs always give equal hashes.
        return name.hashCode() * 31 + version.hashCode();
    }
}
