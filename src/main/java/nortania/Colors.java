/*
 * Text colors taken from the display's system colors.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colors of text in lists and hints.
 */
public final class Colors {
  private Colors() {
  }

  public static Color getDefault() {
    // System colors belong to the display and must not be disposed by callers.
    return Display.getDefault().getSystemColor( SWT.COLOR_LIST_FOREGROUND );
  }

  /**
   * For what matters less, such as hidden entries and hints.
   */
  public static Color getDimmed() {
    return Display.getDefault().getSystemColor( SWT.COLOR_DARK_GRAY );
  }
}
