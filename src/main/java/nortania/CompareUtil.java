/*
 * Static comparisons for sorting: false before true, and strings case-insensitively, with
 * case-sensitive order deciding only ties, so "a" and "A" still differ.
 */
package nortania;

public final class CompareUtil {
  private CompareUtil() {
  }

  /**
   * false before true.
   */
  public static int compare( boolean a, boolean b ) {
    return Boolean.compare( a, b );
  }

  /**
   * Ignoring case, then by case.
   */
  public static int compare( String a, String b ) {
    int result = a.compareToIgnoreCase( b );
    return result != 0 ? result : a.compareTo( b );
  }
}
