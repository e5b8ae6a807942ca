/*
 * Holds the application settings in a static field, so checkOnNextStart() can record the request
 * without being handed them.
 */
package nortania;

/**
 * Keeps the choice to look for a new version on the next start in the settings
 * (update.checkOnNextStart).
 */
public final class UpdateChecker {
  static final String CHECK_ON_NEXT_START = "update.checkOnNextStart";

  private static Settings settings;

  private UpdateChecker() {
  }

  static void setSettings( Settings applicationSettings ) {
    settings = applicationSettings;
  }

  public static void checkOnNextStart() {
    // setSettings must have been called first; otherwise settings is null and this throws
    // NullPointerException.
    settings.setBoolean( CHECK_ON_NEXT_START, true );
  }
}
