/*
 * Static helpers that build common SWT widgets and do small drawing and DPI sums. Most methods
 * create one widget with fixed styles and set a text or image. createWrappingLinkLabel parses "[id
 * text]" markers into a StyledText, draws the links, and routes clicks, hover tooltips and context
 * menus for them to a LinkListener.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public final class WidgetFactory {
  private WidgetFactory() {
  }

  public static Composite createComposite( Composite parent ) {
    return new Composite( parent, SWT.NONE );
  }

  public static Combo createCombo( Composite parent ) {
    // READ_ONLY means the user can only pick an item and cannot type free text.
    return new Combo( parent, SWT.DROP_DOWN | SWT.READ_ONLY );
  }

  /**
   * Draws the text so that it ends at x = right.
   */
  public static void drawStringRightAligned( String text, int right, int y, GC gc ) {
    // The text's extent is subtracted from right. For example, text 40 pixels wide with right 100
    // is drawn at x 60.
    gc.drawString( text, right - gc.stringExtent( text ).x, y );
  }

  public static Label createHintLabel( String text, Color color, Composite parent ) {
    // SWT.WRAP lets the hint wrap once a width is set by the layout.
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

  public static Label createLabel( String text, Font font, Composite parent ) {
    Label label = createLabel( text, parent );
    label.setFont( font );
    return label;
  }

  public static Label createImageLabel( Image image, Composite parent ) {
    Label label = new Label( parent, SWT.NONE );
    label.setImage( image );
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

  /**
   * The screen's scale: 1 at 96 dpi, 2 at 192 dpi.
   */
  public static int getScaleFactor( Composite control ) {
    // Math.round rounds half up, so 144 dpi gives 1.5 and then 2, and 72 dpi gives 0.75 and then
    // 1. max keeps the result at least 1 below 48 dpi, where rounding would give 0.
    return Math.max( 1, Math.round( control.getDisplay().getDPI().x / 96f ) );
  }

  /**
   * The link's shown-text offsets, start inclusive and end exclusive, and its id.
   */
  private record LinkRange( int start, int end, String id ) {
  }

  /**
   * Text wrapped at the width, where each "[id text]" shows text as a link: a click on it tells the
   * listener, which gives its tooltip and the items of its context menu.
   */
  public static Control createWrappingLinkLabel( String text, Font font, int width, Composite parent, LinkListener listener ) {
    StringBuilder shown = new StringBuilder();
    List<LinkRange> links = new ArrayList<>();
    int at = 0;
    // Each "[" must be followed by a space and then a "]", otherwise substring throws. For
    // example, "See [doc the docs] now" becomes "See the docs now" with a link at offsets 4 to 12
    // and id "doc".
    for( int open = text.indexOf( '[' ); open >= 0; open = text.indexOf( '[', at ) ) {
      int close = text.indexOf( ']', open );
      int space = text.indexOf( ' ', open );
      shown.append( text, at, open );
      String label = text.substring( space + 1, close );
      links.add( new LinkRange( shown.length(), shown.length() + label.length(), text.substring( open + 1, space ) ) );
      shown.append( label );
      at = close + 1;
    }
    shown.append( text.substring( at ) );

    // A read-only, caret-less StyledText with the parent's background is used, because a plain
    // Label cannot style or hit-test character ranges.
    StyledText label = new StyledText( parent, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY );
    label.setText( shown.toString() );
    label.setFont( font );
    label.setEditable( false );
    label.setCaret( null );
    label.setBackground( parent.getBackground() );
    GridData data = new GridData();
    // The width hint is what makes the text wrap at the requested width.
    data.widthHint = width;
    label.setLayoutData( data );
    for( LinkRange link : links ) {
      // Links take the system link color and an underline.
      StyleRange style = new StyleRange( link.start(), link.end() - link.start(), label.getDisplay().getSystemColor( SWT.COLOR_LINK_FOREGROUND ), null );
      style.underline = true;
      label.setStyleRange( style );
    }
    Function<Point, LinkRange> linkAt = point -> {
      // An offset that falls in no link's range yields null.
      int offset = label.getOffsetAtPoint( point );
      return links.stream().filter( link -> offset >= link.start() && offset < link.end() ).findFirst().orElse( null );
    };
    label.addListener( SWT.MouseUp, event -> {
      LinkRange link = linkAt.apply( new Point( event.x, event.y ) );
      // Only the left button follows a link, and the click passes null as the second argument.
      if( event.button == 1 && link != null ) {
        listener.linkClicked( link.id(), null );
      }
    } );
    label.addListener( SWT.MouseMove, event -> {
      LinkRange link = linkAt.apply( new Point( event.x, event.y ) );
      // Hovering shows a hand cursor and the listener's tooltip over a link. Moving off a link
      // resets both to null.
      label.setCursor( link != null ? label.getDisplay().getSystemCursor( SWT.CURSOR_HAND ) : null );
      label.setToolTipText( link != null ? listener.getLinkTooltip( link.id() ) : null );
    } );
    label.addListener( SWT.MenuDetect, event -> {
      // MenuDetect reports display coordinates, unlike mouse events, so they are converted to the
      // control first.
      LinkRange link = linkAt.apply( label.toControl( event.x, event.y ) );
      if( label.getMenu() != null ) {
        // The previous menu is disposed on every request, so only one menu exists at a time.
        label.getMenu().dispose();
      }
      if( link == null ) {
        // Cancels the menu when the pointer is not over a link.
        event.doit = false;
        return;
      }
      Menu menu = new Menu( label );
      listener.fillLinkMenu( link.id(), null, new PopupMenuBuilder( menu ), label );
      label.setMenu( menu );
    } );
    return label;
  }
}
