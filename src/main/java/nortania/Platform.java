/*
 * Reads the operating system once from the os.name property and answers platform questions from
 * it.
 */
package nortania;

import java.util.Locale;

public final class Platform {
  /**
   * Locale.ROOT keeps the lowercasing independent of the user's locale.
   */
  private static final String OS = System.getProperty( "os.name" ).toLowerCase( Locale.ROOT );

  private Platform() {
  }

  public static boolean isMac() {
    return OS.startsWith( "mac" );
  }

  public static boolean isWindows() {
    return OS.startsWith( "windows" );
  }

  /**
   * Whether About, Preferences and Exit live in the system's application menu.
   */
  public static boolean usesAppMenu() {
    return isMac();
  }

  public static boolean isCaseInsensitive() {
    return isWindows() || isMac();
  }
}
