/*
 * Shared UI helpers: a lazily created, process-wide Fonts instance and linear blending between two
 * colors.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public final class UiUtils {
  private static Fonts fonts;

  private UiUtils() {
  }

  /**
   * The fonts of dialog texts.
   */
  public static Fonts getFonts() {
    // The first call creates the Fonts on the default display, and later calls return that same
    // instance.
    if( fonts == null ) {
      fonts = new Fonts( Display.getDefault() );
    }
    return fonts;
  }

  /**
   * The color the share ratio of the way from first to second, e.g. 0.5 for halfway.
   */
  public static RGB mix( Color first, Color second, double ratio ) {
    // Each channel moves linearly and is rounded. For example, red 0 to 200 at ratio 0.25 gives
    // 50.
    return new RGB( (int)Math.round( first.getRed() + ( second.getRed() - first.getRed() ) * ratio ),
                    (int)Math.round( first.getGreen() + ( second.getGreen() - first.getGreen() ) * ratio ),
                    (int)Math.round( first.getBlue() + ( second.getBlue() - first.getBlue() ) * ratio ) );
  }
}
