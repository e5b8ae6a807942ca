/*
 * Builds the dialog fonts once per display. The system font is borrowed from the display, while
 * the header font is created here and disposed together with the display.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts of dialog texts: the system's and a larger bold one for headers; they live as long as
 * the display.
 */
public final class Fonts {
  private final Font defaultFont;
  private final Font header;

  Fonts( Display display ) {
    defaultFont = display.getSystemFont();
    FontData data = defaultFont.getFontData()[0];
    // Example: a 9-point system font gives a bold 11-point header (9 x 1.2 = 10.8, rounded).
    header = new Font( display, data.getName(), Math.round( data.getHeight() * 1.2f ), SWT.BOLD );
    display.disposeExec( header::dispose );
  }

  public Font getDefault() {
    return defaultFont;
  }

  public Font getHeader() {
    return header;
  }
}
