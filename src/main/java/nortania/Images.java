package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public final class Images {
  private static Image next;

  private Images() {
  }

  /**
   * A right-pointing arrow.
   */
  public static Image nextIcon() {
    if( next == null ) {
      Display display = Display.getDefault();
      ImageData data = new ImageData( 16, 16, 24, new org.eclipse.swt.graphics.PaletteData( 0xFF0000, 0xFF00, 0xFF ) );
      data.transparentPixel = 0xFFFFFF;
      Image image = new Image( display, data );
      GC gc = new GC( image );
      gc.setBackground( display.getSystemColor( SWT.COLOR_WHITE ) );
      gc.fillRectangle( 0, 0, 16, 16 );
      gc.setBackground( display.getSystemColor( SWT.COLOR_DARK_GREEN ) );
      gc.fillPolygon( new int[] { 3, 7, 9, 7, 9, 2, 15, 8, 9, 14, 9, 9, 3, 9 } );
      gc.dispose();
      next = new Image( display, withTransparency( image.getImageData() ) );
      image.dispose();
    }
    return next;
  }

  public static Image warning() {
    return Display.getDefault().getSystemImage( SWT.ICON_WARNING );
  }

  private static ImageData withTransparency( ImageData data ) {
    data.transparentPixel = data.palette.getPixel( new org.eclipse.swt.graphics.RGB( 255, 255, 255 ) );
    return data;
  }
}
