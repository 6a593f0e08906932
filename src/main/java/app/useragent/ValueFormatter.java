package app.useragent;

/** A provider of a property value. */
public interface ValueFormatter<T> {
    /** Returns the string value for the given input. */
    String format(T value);
}
