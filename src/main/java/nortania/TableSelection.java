/*
 * Maps a table widget's selected row indices to its elements and runs its listeners both when the
 * user changes the selection and when select() is called. It also serves as the checksum view,
 * where the selected rows are the checksums.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * The selected elements of a TableWidget; it tells its listeners when they change.
 */
public final class TableSelection implements ChecksumView {
  private final TableWidget widget;
  private final List<Runnable> listeners = new ArrayList<>();

  private TableSelection( TableWidget widget ) {
    this.widget = widget;
    // Runs the listeners when the user selects.
    widget.getControl().addListener( SWT.Selection, event -> fireChanged() );
  }

  public static TableSelection of( TableWidget widget ) {
    return new TableSelection( widget );
  }

  public List<Object> getItems() {
    List<Object> selected = new ArrayList<>();
    for( int index : widget.getControl().getSelectionIndices() ) {
      // Each selected index is looked up in the widget's element list in the widget's order.
      selected.add( widget.getItems().get( index ) );
    }
    return selected;
  }

  /**
   * Whether rows are selected, to be copied.
   */
  public boolean isCopyable() {
    return !getItems().isEmpty();
  }

  /**
   * The selected rows, such as the checksums to save.
   */
  @Override
  public List<Object> getChecksums() {
    return getItems();
  }

  /**
   * Selects just the element, or nothing when the table does not show it.
   */
  public void select( Object element ) {
    int index = widget.getItems().indexOf( element );
    // Anything else selected is cleared first, so at most the one element stays selected.
    widget.getControl().deselectAll();
    if( index >= 0 ) {
      widget.getControl().setSelection( index );
    }
    // Setting a selection in code sends no SWT selection event in SWT, so the listeners are run
    // here.
    fireChanged();
  }

  public void addListener( Runnable listener ) {
    listeners.add( listener );
  }

  private void fireChanged() {
    // The copy lets a listener add or remove listeners while they run.
    for( Runnable listener : new ArrayList<>( listeners ) ) {
      listener.run();
    }
  }
}
