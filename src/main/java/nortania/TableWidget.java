/*
 * Wraps an SWT Table whose columns come from TextColumns. addColumn appends to the column list and
 * to the SWT columns in step, so index i in one matches index i in the other. setItems builds one
 * row per element by asking each column for its text, and refresh() shows the same elements again
 * while keeping the selected rows. setSettings() builds its key from the captions present when it
 * is called and writes the widths when the table is disposed, so it belongs after the last
 * addColumn.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of elements, a row each, with a column per TextColumn.
 */
public final class TableWidget {
  private final Table table;
  private final List<TextColumn> columns = new ArrayList<>();
  /**
   * The elements on show, copied by setItems; empty until then, and what refresh() shows again.
   */
  private List<?> items = List.of();

  public TableWidget( boolean multiSelection, Composite parent ) {
    table = new Table( parent, SWT.BORDER | SWT.FULL_SELECTION | ( multiSelection ? SWT.MULTI : SWT.SINGLE ) );
    table.setHeaderVisible( true );
  }

  public void addColumn( TextColumn column ) {
    columns.add( column );
    new TableColumn( table, column.getAlignment().swtValue ).setText( column.getCaption() );
  }

  /**
   * Adds the column width pixels wide, which the user may resize or not.
   */
  public void addColumn( TextColumn column, boolean resizable, int width ) {
    addColumn( column );
    // The new SWT column is the last one, since addColumn just appended it to both lists.
    TableColumn tableColumn = table.getColumn( columns.size() - 1 );
    tableColumn.setResizable( resizable );
    tableColumn.setWidth( width );
  }

  public void setHeaderVisible( boolean visible ) {
    table.setHeaderVisible( visible );
  }

  /**
   * Makes the table as high as the rows and width pixels wide.
   */
  public void setSizeHint( int rows, int width ) {
    GridData data = new GridData();
    // For example, a 20 pixel header, 18 pixel items and 5 rows give a height hint of 110.
    data.heightHint = table.getHeaderHeight() + rows * table.getItemHeight();
    data.widthHint = width;
    table.setLayoutData( data );
  }

  public Table getControl() {
    return table;
  }

  public List<?> getItems() {
    return items;
  }

  /**
   * Shows the elements; the columns widen to fit them.
   */
  public void setItems( List<?> elements ) {
    items = new ArrayList<>( elements );
    // Old rows go first, so row i always shows element i of items.
    table.removeAll();
    for( Object element : elements ) {
      TableItem item = new TableItem( table, SWT.NONE );
      for( int i = 0; i < columns.size(); i++ ) {
        String text = columns.get( i ).getText( element );
        // A null text becomes an empty cell, as SWT's setText does not take null.
        item.setText( i, text != null ? text : "" );
      }
    }
    for( TableColumn column : table.getColumns() ) {
      int width = column.getWidth();
      column.pack();
      // Packing sizes the column to its content, and keeping the larger width means columns only
      // grow: a column 120 wide whose content needs 80 stays 120.
      column.setWidth( Math.max( width, column.getWidth() ) );
    }
  }

  /**
   * Shows the elements again, such as after their texts changed; the selection stays.
   */
  public void refresh() {
    // Taken before setItems, because its removeAll drops the selection.
    int[] selected = table.getSelectionIndices();
    setItems( items );
    table.setSelection( selected );
  }

  /**
   * Gives the table a context menu that the builder fills each time it opens; an entry is enabled
   * while its task is.
   */
  public void setMenuBuilder( Consumer<MenuSink> builder ) {
    Menu menu = new Menu( table );
    table.setMenu( menu );
    menu.addListener( SWT.Show, event -> {
      // The entries from the last opening are removed first, so they don't pile up each time the
      // menu opens.
      for( MenuItem item : menu.getItems() ) {
        item.dispose();
      }
      builder.accept( new MenuSink( menu ) );
    } );
  }

  /**
   * Keeps the column widths in the settings, by the column captions; a column stays wide enough
   * for its content.
   */
  public void setSettings( Settings settings ) {
    // Captions Name and Size give the key table.Name,Size.widths, so another set or order of
    // columns keeps its own widths.
    String key = "table." + String.join( ",", columns.stream().map( TextColumn::getCaption ).toList() ) + ".widths";
    String[] widths = settings.get( key, "" ).split( "," );
    TableColumn[] tableColumns = table.getColumns();
    // Stored widths apply only when there is one per column; each can widen a column but never
    // make it narrower than it is.
    for( int i = 0; i < tableColumns.length && widths.length == tableColumns.length; i++ ) {
      tableColumns[i].setWidth( Math.max( tableColumns[i].getWidth(), Integer.parseInt( widths[i] ) ) );
    }
    table.addDisposeListener( event -> {
      List<String> current = new ArrayList<>();
      for( TableColumn column : tableColumns ) {
        current.add( String.valueOf( column.getWidth() ) );
      }
      settings.put( key, String.join( ",", current ) );
    } );
  }
}
