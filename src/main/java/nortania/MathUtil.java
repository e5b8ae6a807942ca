/*
 * Integer helper; clamp(0, 15, 10) gives 10 and clamp(0, -3, 10) gives 0.
 */
package nortania;

public final class MathUtil {
  private MathUtil() {
  }

  /**
   * The value, or the nearer bound when it lies outside min..max.
   */
  public static int clamp( int min, int value, int max ) {
    // When min exceeds max, the result is min.
    return Math.max( min, Math.min( value, max ) );
  }
}
