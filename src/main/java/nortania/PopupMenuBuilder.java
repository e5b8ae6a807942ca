/*
 * Fills a context menu with commands, one of which may be marked as the default.
 */
package nortania;

import org.eclipse.swt.widgets.Menu;

/**
 * Fills a context menu with commands; the default item does what a click does.
 */
public final class PopupMenuBuilder extends MenuSink {
  public PopupMenuBuilder( Menu menu ) {
    super( menu );
  }

  public void addDefaultItem( BaseTask task ) {
    add( task );
    // Takes the last item, so it relies on add appending the new item at the end.
    menu.setDefaultItem( menu.getItem( menu.getItemCount() - 1 ) );
  }

  public void addItem( BaseTask task ) {
    add( task );
  }
}
