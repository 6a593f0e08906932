package app.useragent;

/** The user agent provider. */
public interface UserAgentProvider {
  /** Returns the user agent string. */
  String getUserAgent();
}
