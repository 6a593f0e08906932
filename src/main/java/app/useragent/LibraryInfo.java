package app.useragent;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/** Container class for the library information. */
@AutoValue
public abstract class LibraryInfo {

    /** Returns the library name. */
    @Nonnull
    public abstract String getName();

    /** Returns the version of the library. */
    @Nonnull
    public abstract String getVersion();

}
