/*
 * Text field with a popup menu of values; choosing one replaces the text.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A text field that also offers a list of values: Alt+Down or the context menu shows them.
 */
public final class ComboTextEditor extends TextFieldEditor {
  public ComboTextEditor( String label, Composite parent ) {
    super( label, false, parent );
    prepare();
  }

  public void setItems( List<String> items, String text ) {
    setText( text );
    // Each call builds a new menu on the field, with one push item per value.
    Menu menu = new Menu( getControl() );
    for( String item : items ) {
      MenuItem menuItem = new MenuItem( menu, SWT.PUSH );
      menuItem.setText( item );
      menuItem.addListener( SWT.Selection, e -> setText( item ) );
    }
    getControl().setMenu( menu );
    getControl().addListener( SWT.KeyDown, e -> {
      if( e.keyCode == SWT.ARROW_DOWN && ( e.stateMask & SWT.ALT ) != 0 ) {
        // toDisplay(0, height) converts the field's bottom-left corner to screen coordinates, so
        // the menu opens just below it.
        menu.setLocation( getControl().toDisplay( 0, getControl().getSize().y ) );
        menu.setVisible( true );
      }
    } );
  }
}
