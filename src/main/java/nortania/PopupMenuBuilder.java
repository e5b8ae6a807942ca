package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills a context menu with commands; the default item does what a click does.
 */
public final class PopupMenuBuilder {
  private final Menu menu;

  public PopupMenuBuilder( Menu menu ) {
    this.menu = menu;
  }

  public void addDefaultItem( BaseTask task ) {
    menu.setDefaultItem( addItem( task ) );
  }

  public MenuItem addItem( BaseTask task ) {
    MenuItem item = new MenuItem( menu, SWT.PUSH );
    item.setText( task.getTitle() );
    item.setEnabled( task.isEnabled() );
    item.addListener( SWT.Selection, event -> task.perform() );
    return item;
  }
}
