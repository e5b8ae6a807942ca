package nortania;

/**
 * About the program.
 */
public final class AppInfo {
  private AppInfo() {
  }

  public static String getName() {
    return "nortania";
  }
}
