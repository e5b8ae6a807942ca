/*
 * Returns the display's system shadow color for separators; SWT owns system colors, so callers
 * must not dispose it.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Colors that follow the system's look.
 */
public final class ThemeColors {
  private ThemeColors() {
  }

  public static Color getSeparatorColor( Control control ) {
    return control.getDisplay().getSystemColor( SWT.COLOR_WIDGET_NORMAL_SHADOW );
  }
}
