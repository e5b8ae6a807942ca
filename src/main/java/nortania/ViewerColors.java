/*
 * Colors a text viewer asks for, covering the text area and the gutter.
 */
package nortania;

import org.eclipse.swt.graphics.Color;

/**
 * The colors of a viewer's text and line-number gutter.
 */
public interface ViewerColors {
  Color getBackground();

  Color getForeground();

  Color getGutterBackground();

  Color getGutterForeground();
}
