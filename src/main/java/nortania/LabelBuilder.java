/*
 * Collects text parts with a color each, in two lists kept at the same index, then measures and
 * draws them one after another on a GC.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.Nullable;

/**
 * The text of an item of a list, in parts with their own colors.
 */
public final class LabelBuilder {
  private final List<String> texts = new ArrayList<>();
  private final List<Color> colors = new ArrayList<>();
  /**
   * Read at append time, so setColor only colors the parts appended after it.
   */
  private Color color;

  /**
   * Appends text in the current color.
   */
  public void append( String text ) {
    append( text, color );
  }

  /**
   * Appends text in the color, null for the default one.
   */
  public void append( String text, @Nullable Color textColor ) {
    texts.add( text );
    colors.add( textColor );
  }

  /**
   * The color of the text appended from now on.
   */
  public void setColor( Color textColor ) {
    color = textColor;
  }

  public int getWidth( GC gc ) {
    // Measures the joined text in one call, while draw advances part by part.
    return gc.textExtent( toString() ).x;
  }

  /**
   * Draws the parts from x on, all in the selection's color when selected.
   */
  void draw( GC gc, int x, int y, @Nullable Color selected ) {
    for( int i = 0; i < texts.size(); i++ ) {
      // The selection color wins over every part's color; a part with a null color uses
      // Colors.getDefault().
      gc.setForeground( selected != null ? selected : colors.get( i ) != null ? colors.get( i ) : Colors.getDefault() );
      gc.drawString( texts.get( i ), x, y, true );
      x += gc.textExtent( texts.get( i ) ).x;
    }
  }

  @Override
  public String toString() {
    return String.join( "", texts );
  }
}
