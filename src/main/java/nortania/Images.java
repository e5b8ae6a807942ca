/*
 * Draws small icons lazily into shared static fields; each is painted once on the default display
 * and reused afterwards. System icons are fetched from the display on each call instead.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public final class Images {
  private static Image next;
  private static Image add;
  private static Image edit;

  private Images() {
  }

  /**
   * A right-pointing arrow.
   */
  public static Image nextIcon() {
    if( next == null ) {
      next = paint( gc -> {
        gc.setBackground( gc.getDevice().getSystemColor( SWT.COLOR_DARK_GREEN ) );
        gc.fillPolygon( new int[] { 3, 7, 9, 7, 9, 2, 15, 8, 9, 14, 9, 9, 3, 9 } );
      } );
    }
    return next;
  }

  /**
   * A plus sign.
   */
  public static Image add() {
    if( add == null ) {
      add = paint( gc -> {
        gc.setBackground( gc.getDevice().getSystemColor( SWT.COLOR_DARK_GREEN ) );
        gc.fillRectangle( 6, 2, 4, 12 );
        gc.fillRectangle( 2, 6, 12, 4 );
      } );
    }
    return add;
  }

  /**
   * A pencil.
   */
  public static Image edit() {
    if( edit == null ) {
      edit = paint( gc -> {
        gc.setBackground( gc.getDevice().getSystemColor( SWT.COLOR_DARK_BLUE ) );
        gc.fillPolygon( new int[] { 2, 14, 3, 10, 11, 2, 14, 5, 6, 13 } );
      } );
    }
    return edit;
  }

  /**
   * The system's error icon.
   */
  public static Image getErrorIcon() {
    // System images belong to the display and are not disposed by callers.
    return Display.getDefault().getSystemImage( SWT.ICON_ERROR );
  }

  /**
   * A 16x16 icon that the painter draws on white, white being transparent.
   */
  private static Image paint( Consumer<GC> painter ) {
    Display display = Display.getDefault();
    // A 24-bit direct palette with red, green and blue masks lets getPixel find the value of white
    // later.
    Image image = new Image( display, new ImageData( 16, 16, 24, new PaletteData( 0xFF0000, 0xFF00, 0xFF ) ) );
    GC gc = new GC( image );
    gc.setBackground( display.getSystemColor( SWT.COLOR_WHITE ) );
    // The white fill is the background; anything the painter draws in pure white also turns
    // transparent.
    gc.fillRectangle( 0, 0, 16, 16 );
    painter.accept( gc );
    // The GC is released before the pixels are read back.
    gc.dispose();
    ImageData data = image.getImageData();
    data.transparentPixel = data.palette.getPixel( new RGB( 255, 255, 255 ) );
    // The drawn image is only a canvas: a new Image built from the data carries the transparent
    // pixel, and the canvas is disposed.
    image.dispose();
    return new Image( display, data );
  }

  public static Image warning() {
    return Display.getDefault().getSystemImage( SWT.ICON_WARNING );
  }
}
