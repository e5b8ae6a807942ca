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

  public static String getNameAndVersion() {
    return getName() + " 1.0";
  }
}
