/*
 * Shows a popup with a text field and a table of completion items, filled by the subclass and
 * refreshed on every edit of the field. The subclass gets the field's text in fillCompletions and
 * answers through this object's CompletionTarget methods, which rebuild the table rows in the
 * order of the items list. Keys typed in the field move the table selection or choose, and
 * choosing asks the subclass for an action. The table paints each row itself from the item's label
 * and detail. Because setCompletions, close and the listeners use the shell and table, open must
 * run first.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.Nullable;

/**
 * A popup over a control: a text field with the items for its text below it. Up and Down move in
 * the list, Enter or a click chooses: when the item gives an action, the popup closes and the
 * action runs, else the item may have changed the text. Escape or leaving the popup closes it.
 */
abstract class CompletionProvider implements CompletionTarget {
  private final String title;
  private final Holder<String> text;
  /**
   * Kept in the same order as the table rows, so paint and choose find an item by its row index.
   */
  private final List<CompletionItem> items = new ArrayList<>();
  private Shell shell;
  private TextFieldEditor field;
  private Table list;

  protected CompletionProvider( String title, Holder<String> text ) {
    this.title = title;
    this.text = text;
  }

  /**
   * Gives the target the items for the text.
   */
  protected abstract void fillCompletions( String input, CompletionTarget target );

  /**
   * What choosing the item does: an action, or null when it changed the field.
   */
  @Nullable
  protected abstract Runnable selectCompletion( Object item, TextFieldEditor editor );

  /**
   * Opens the popup over the control, with the text of the holder in its field.
   */
  public void open( Control over ) {
    // Each call builds a new shell, field and table and replaces the ones held in the fields.
    shell = new Shell( over.getShell(), SWT.TOOL | SWT.RESIZE );
    shell.setText( title );
    shell.setLayout( new GridLayout() );
    field = new TextFieldEditor( null, false, shell );
    field.prepare();
    field.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
    list = new Table( shell, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER );
    list.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
    // Taking FOREGROUND out of the erase detail stops the table drawing the row text itself, so
    // the PaintItem listener can draw the label and the right-aligned detail without the default
    // text showing beneath them.
    list.addListener( SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND );
    list.addListener( SWT.PaintItem, this::paint );
    list.addListener( SWT.MouseUp, event -> choose() );
    // Keys are read from the text field, which keeps the focus, so typing and list navigation
    // happen together.
    field.getControl().addListener( SWT.KeyDown, this::keyPressed );
    // Losing activation, for example by clicking another window, closes the popup.
    shell.addListener( SWT.Deactivate, event -> close() );
    field.setText( text.get() );
    // Puts the caret after the last character, so typing extends the text.
    field.getControl().setSelection( text.get().length() );
    // The list is filled once for the initial text, and the listener then refills it after every
    // change to the field.
    fillCompletions( field.getText(), this );
    field.addChangeListener( () -> fillCompletions( field.getText(), this ) );
    // Maps the control's bounds from its parent into display coordinates, so the shell opens
    // exactly over the control.
    Rectangle bounds = over.getDisplay().map( over.getParent(), null, over.getBounds() );
    // The width is at least 300 and the height stays between 200 and 350: a control 120 wide and
    // 25 high gets a popup 300 by 200.
    shell.setBounds( bounds.x, bounds.y, Math.max( 300, bounds.width ), Math.min( 350, Math.max( 200, bounds.height ) ) );
    shell.open();
  }

  @Override
  public void setCompletions( List<? extends CompletionItem> completions, @Nullable CompletionItem selected ) {
    // Rebuilds the whole table; rows get the label's plain text, and paint draws over them.
    items.clear();
    items.addAll( completions );
    list.removeAll();
    for( CompletionItem item : items ) {
      LabelBuilder label = new LabelBuilder();
      item.drawLabel( label );
      new TableItem( list, SWT.NONE ).setText( label.toString() );
    }
    if( !items.isEmpty() ) {
      // indexOf gives -1 for a null or unknown item, so the first row is selected then; an empty
      // list selects nothing.
      list.setSelection( Math.max( 0, items.indexOf( selected ) ) );
    }
  }

  @Override
  public void clearCompletions() {
    setCompletions( List.of(), null );
  }

  public void close() {
    // Escape, Deactivate and choose can each call close, so a second call must not dispose the
    // shell again.
    if( !shell.isDisposed() ) {
      shell.dispose();
    }
  }

  private void keyPressed( Event event ) {
    int index = list.getSelectionIndex();
    if( event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP ) {
      // Clearing doit keeps the arrow from moving the caret in the field; Down with no selection
      // (-1) selects row 0, and Up on row 0 or Down on the last row does nothing.
      event.doit = false;
      int next = index + ( event.keyCode == SWT.ARROW_DOWN ? 1 : -1 );
      if( next >= 0 && next < items.size() ) {
        list.setSelection( next );
      }
    }
    else if( event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR ) {
      // Enter is consumed so the field does not handle it as well.
      event.doit = false;
      choose();
    }
    else if( event.keyCode == SWT.ESC ) {
      close();
    }
  }

  private void choose() {
    int index = list.getSelectionIndex();
    if( index < 0 ) {
      return;
    }
    // With a null action the popup stays open; any change the item made to the field refills the
    // list through the change listener.
    Runnable action = selectCompletion( items.get( index ), field );
    if( action != null ) {
      // The popup is disposed before the action runs, so the action works without the popup still
      // open.
      close();
      action.run();
    }
  }

  /**
   * Draws the item's label at the left and its details at the right.
   */
  private void paint( Event event ) {
    CompletionItem item = items.get( list.indexOf( (TableItem)event.item ) );
    // Selected rows draw in the system selection text color; others pass null to draw.
    Color selected = ( event.detail & SWT.SELECTED ) != 0 ? list.getDisplay().getSystemColor( SWT.COLOR_LIST_SELECTION_TEXT ) : null;
    LabelBuilder label = new LabelBuilder();
    item.drawLabel( label );
    // Centers the text vertically: a row 24 high with a font 16 high draws at event.y + 4.
    int y = event.y + ( event.height - event.gc.getFontMetrics().getHeight() ) / 2;
    label.draw( event.gc, event.x + 2, y, selected );
    LabelBuilder detail = new LabelBuilder();
    item.drawDetail( detail );
    // Right-aligns the detail 4 pixels from the client edge, but at least 20 pixels after the
    // label: with width 400 and detail width 60 it starts at 336, unless the label ends past 316.
    int right = list.getClientArea().width - detail.getWidth( event.gc ) - 4;
    detail.draw( event.gc, Math.max( event.x + label.getWidth( event.gc ) + 20, right ), y, selected );
  }
}
