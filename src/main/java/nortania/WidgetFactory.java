package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

public final class WidgetFactory {
  private WidgetFactory() {
  }

  public static Composite createComposite( Composite parent ) {
    return new Composite( parent, SWT.NONE );
  }

  public static Combo createCombo( Composite parent ) {
    return new Combo( parent, SWT.DROP_DOWN | SWT.READ_ONLY );
  }

  /**
   * Draws the text so that it ends at x = right.
   */
  public static void drawStringRightAligned( String text, int right, int y, GC gc ) {
    gc.drawString( text, right - gc.stringExtent( text ).x, y );
  }

  public static Label createHintLabel( String text, Color color, Composite parent ) {
    Label label = new Label( parent, SWT.WRAP );
    label.setText( text );
    label.setForeground( color );
    return label;
  }

  public static Label createLabel( String text, Composite parent ) {
    Label label = new Label( parent, SWT.NONE );
    label.setText( text );
    return label;
  }

  /**
   * A link text such as "&lt;a&gt;now&lt;/a&gt;"; a click on the link runs the listener.
   */
  public static Link createLink( String text, Listener listener, Composite parent ) {
    Link link = new Link( parent, SWT.NONE );
    link.setText( text );
    link.addListener( SWT.Selection, listener );
    return link;
  }
}
