/*
 * Turns BaseTask objects into SWT items of the wrapped Menu, placed last or first, and adds
 * disabled info items and separators.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills a menu with entries that run their tasks; a checkable task gives a check entry, a disabled
 * one a greyed entry.
 */
public class MenuSink {
  protected final Menu menu;

  public MenuSink( Menu menu ) {
    this.menu = menu;
  }

  public void add( BaseTask task ) {
    // The current item count as index places the item last.
    addItem( task, menu.getItemCount() );
  }

  public void addFirst( BaseTask task ) {
    addItem( task, 0 );
  }

  /**
   * A greyed entry that only tells something, such as that there is nothing to choose.
   */
  public void addInfo( String text ) {
    MenuItem item = new MenuItem( menu, SWT.PUSH );
    item.setText( text );
    item.setEnabled( false );
  }

  public void addSeparator() {
    new MenuItem( menu, SWT.SEPARATOR );
  }

  private void addItem( BaseTask task, int index ) {
    // Refreshes the task's state first, so the title and the enabled and checked flags read next
    // match the current context.
    task.contextChanged();
    MenuItem item = new MenuItem( menu, task.isCheckable() ? SWT.CHECK : SWT.PUSH, index );
    item.setText( task.getTitle() );
    item.setEnabled( task.isEnabled() );
    item.setSelection( task.isChecked() );
    // Choosing the item runs the task's perform.
    item.addListener( SWT.Selection, e -> task.perform() );
  }
}
