/*
 * Renders a panel's entries in an SWT table and keeps two kinds of selection apart: the table's
 * single selected row is the cursor, and a separate set holds the marked entries, which are drawn
 * in red. The entries list and the table rows share indices, so an index from one applies to the
 * other, and setEntries rebuilds both together. Every change of cursor or marks made here runs the
 * change listener, which the panel uses to update the window's selection.
 */
package nortania;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The table of a panel: one row per entry with name, size, last-modified time and attributes.
 * The selected row is the cursor; marked rows are shown in red.
 */
public final class FileTree {
  private final Table table;
  /**
   * Same order and indices as the table's rows.
   */
  private final List<FileEntry> entries = new ArrayList<>();
  /**
   * Marks are matched by FileEntry.equals, that is by name and kind, so they survive a reload of
   * the same directory.
   */
  private final Set<FileEntry> marked = new LinkedHashSet<>();
  private final Runnable changeListener;

  FileTree( Composite parent, Runnable changeListener ) {
    this.changeListener = changeListener;
    table = new Table( parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER );
    table.setHeaderVisible( true );
    String[] names = { "Name", "Size", "Modified", "Attributes" };
    int[] widths = { 220, 90, 130, 90 };
    for( int i = 0; i < names.length; i++ ) {
      // Column 1, the size, is right-aligned.
      TableColumn column = new TableColumn( table, i == 1 ? SWT.RIGHT : SWT.LEFT );
      column.setText( names[i] );
      column.setWidth( widths[i] );
    }
    // Cursor moves made by the user run the listener.
    table.addListener( SWT.Selection, event -> changeListener.run() );
  }

  public Control getControl() {
    return table;
  }

  /**
   * Shows the entries and puts the cursor on the one named select, else on the first row; marks
   * of entries that are still there stay.
   */
  void setEntries( List<FileEntry> newEntries, String select ) {
    entries.clear();
    entries.addAll( newEntries );
    // Drops the marks of entries that vanished; equality by name keeps the rest.
    marked.retainAll( entries );
    table.removeAll();
    int cursor = 0;
    // One formatter per call; times are shown in the local time zone.
    SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
    for( int i = 0; i < entries.size(); i++ ) {
      FileEntry entry = entries.get( i );
      TableItem item = new TableItem( table, SWT.NONE );
      // A directory with -1 shows '<DIR>', a file with a negative size shows nothing, and any
      // other size shows its byte count, so 1024 shows as '1024'.
      String size = entry.isDirectory() && entry.getSize() < 0 ? "<DIR>" : entry.getSize() < 0 ? "" : String.valueOf( entry.getSize() );
      String time = entry.isParentEntry() ? "" : format.format( new Date( entry.getLastModified() ) );
      item.setText( new String[] { entry.getName(), size, time, entry.getAttributes() } );
      // With duplicate names the last match wins; without a match the cursor stays on row 0.
      if( entry.getName().equals( select ) ) {
        cursor = i;
      }
    }
    if( !entries.isEmpty() ) {
      // Programmatic selection does not fire SWT.Selection, so this call does not run the
      // listener.
      table.setSelection( cursor );
    }
    showMarks();
  }

  List<FileEntry> getEntries() {
    return entries;
  }

  FileEntry getCursorEntry() {
    int index = table.getSelectionIndex();
    // No selection gives -1 and therefore null.
    return index >= 0 && index < entries.size() ? entries.get( index ) : null;
  }

  void setCursor( FileEntry entry ) {
    int index = entries.indexOf( entry );
    // Nothing happens for an entry that is not in the table.
    if( index >= 0 ) {
      table.setSelection( index );
      changeListener.run();
    }
  }

  /**
   * The marked entries in table order.
   */
  List<FileEntry> getMarked() {
    List<FileEntry> result = new ArrayList<>();
    for( FileEntry entry : entries ) {
      if( marked.contains( entry ) ) {
        result.add( entry );
      }
    }
    return result;
  }

  /**
   * Marks or unmarks the entry under the cursor (never ".."), then moves the cursor to the next
   * entry.
   */
  void toggleCursor() {
    FileEntry cursor = getCursorEntry();
    if( cursor == null ) {
      return;
    }
    // remove returns false when the entry was not marked, which then adds it; '..' is never
    // changed, but the cursor still moves.
    if( !cursor.isParentEntry() && !marked.remove( cursor ) ) {
      marked.add( cursor );
    }
    showMarks();
    // Moves one row down and stays on the last row at the end: with 5 rows, a cursor on index 4
    // stays at 4.
    table.setSelection( Math.min( entries.indexOf( cursor ) + 1, entries.size() - 1 ) );
    changeListener.run();
  }

  /**
   * Unmarks the marked entries and marks all others (never "..").
   */
  void invertMarks() {
    // With rows '..', a and b and only a marked, the result is {b}.
    Set<FileEntry> inverted = new HashSet<>( entries );
    inverted.removeAll( marked );
    inverted.removeIf( FileEntry::isParentEntry );
    setSelection( inverted );
  }

  public void selectAll() {
    mark( entry -> true, true );
  }

  public void deselectAll() {
    mark( entry -> true, false );
  }

  /**
   * Marks or unmarks the files whose names match the pattern (see FileNamePatterns).
   */
  public void selectByPattern( String pattern, boolean select ) {
    Predicate<String> matcher = FileNamePatterns.matcher( pattern );
    mark( entry -> !entry.isDirectory() && matcher.test( entry.getName() ), select );
  }

  /**
   * Adds the tree's files (not its directories) to the collection and returns it.
   */
  public Collection collectFiles( Collection files ) {
    // The collection is raw, so it receives FileEntry objects, and the caller must accept them.
    for( FileEntry entry : entries ) {
      if( !entry.isDirectory() ) {
        files.add( entry );
      }
    }
    return files;
  }

  /**
   * Marks exactly the given entries.
   */
  public void setSelection( Set selection ) {
    marked.clear();
    marked.addAll( selection );
    // Entries that are not in the table are dropped, so marks only ever name rows that are shown.
    marked.retainAll( entries );
    showMarks();
    changeListener.run();
  }

  private void mark( Predicate<FileEntry> filter, boolean select ) {
    for( FileEntry entry : entries ) {
      // '..' is never marked, whatever the filter says.
      if( !entry.isParentEntry() && filter.test( entry ) ) {
        if( select ) {
          marked.add( entry );
        }
        else {
          marked.remove( entry );
        }
      }
    }
    showMarks();
    changeListener.run();
  }

  private void showMarks() {
    for( int i = 0; i < entries.size(); i++ ) {
      boolean isMarked = marked.contains( entries.get( i ) );
      // Null restores the table's default color.
      table.getItem( i ).setForeground( isMarked ? table.getDisplay().getSystemColor( SWT.COLOR_RED ) : null );
    }
  }
}
