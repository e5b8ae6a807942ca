/*
 * Paint listener that hands the event's graphics context to the canvas, which draws its lines
 * itself.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the lines of a TextViewCanvas.
 */
final class CanvasPaintHandler implements Listener {
  private final TextViewCanvas canvas;

  CanvasPaintHandler( TextViewCanvas canvas ) {
    this.canvas = canvas;
  }

  @Override
  public void handleEvent( Event event ) {
    canvas.paintLines( event.gc );
  }
}
