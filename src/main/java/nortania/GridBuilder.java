package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out a form in two columns: labels on the left, fields filling the right. A grid of its own
 * columns (addColumn ...) takes controls at a row and column instead; the rows go in order.
 */
public final class GridBuilder {
  private static final int GAP = 12;

  private final Composite composite;
  private final GridLayout layout;
  private final StringBuilder columns = new StringBuilder();
  private int row = -1;
  private int cellRow;
  private int cellColumn;

  private GridBuilder( Composite composite ) {
    this.composite = composite;
    layout = new GridLayout( 2, false );
    layout.marginWidth = 0;
    composite.setLayout( layout );
  }

  public static GridBuilder create( Composite composite ) {
    return new GridBuilder( composite );
  }

  public GridBuilder add( TextFieldEditor editor ) {
    GridData data = new GridData( SWT.FILL, SWT.CENTER, true, false );
    if( editor.getControl().getData( TextFieldEditor.WIDTH_HINT ) instanceof Integer width ) {
      data.widthHint = width;
    }
    if( editor.getLabelControl() != null ) {
      editor.getLabelControl().setLayoutData( new GridData( SWT.BEGINNING, SWT.CENTER, false, false ) );
      editor.getControl().setLayoutData( data );
      return this;
    }
    data.horizontalSpan = 2;
    editor.getControl().setLayoutData( data );
    return this;
  }

  /**
   * A control over both columns.
   */
  public GridBuilder add( Control control ) {
    control.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );
    return this;
  }

  public GridBuilder add( ToggleButton button ) {
    return add( button.getControl() );
  }

  /**
   * A check box in the field column, with the label (or none) on the left.
   */
  public GridBuilder add( @Nullable String label, ToggleButton button ) {
    Label labelControl = new Label( composite, SWT.NONE );
    labelControl.setText( label != null ? label : "" );
    labelControl.moveAbove( button.getControl() );
    button.getControl().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
    return this;
  }

  public GridBuilder addSeparator() {
    return add( new Label( composite, SWT.SEPARATOR | SWT.HORIZONTAL ) );
  }

  public void addColumn() {
    addColumn( 'c' );
  }

  public void addGapColumn() {
    addColumn( 'g' );
  }

  /**
   * A column that takes the spare width.
   */
  public void addFillColumn() {
    addColumn( 'f' );
  }

  private void addColumn( char type ) {
    columns.append( type );
    layout.numColumns = columns.length();
  }

  /**
   * Starts the next row and returns its index.
   */
  public int nextRow() {
    return ++row;
  }

  public int currentRow() {
    return row;
  }

  /**
   * An empty row of a small height.
   */
  public void addRowGap() {
    fillTo( nextRow(), 0 );
    Label gap = new Label( composite, SWT.NONE );
    GridData data = new GridData( SWT.FILL, SWT.CENTER, false, false, columns.length(), 1 );
    data.heightHint = GAP / 2;
    gap.setLayoutData( data );
    advance( columns.length() );
  }

  public void add( Control control, int row, int column ) {
    place( control, row, column, new GridData( SWT.BEGINNING, SWT.CENTER, false, false ) );
  }

  public void add( Control control, int row, int column, Alignment horizontal, Alignment vertical ) {
    place( control, row, column, new GridData( horizontal.swtValue, vertical.swtValue, false, false ) );
  }

  public void add( Control control, int row, int column, int rowSpan, int columnSpan ) {
    place( control, row, column, new GridData( SWT.FILL, SWT.CENTER, false, false, columnSpan, rowSpan ) );
  }

  private void place( Control control, int row, int column, GridData data ) {
    fillTo( row, column );
    control.moveBelow( null );
    control.setLayoutData( data );
    advance( data.horizontalSpan );
  }

  /**
   * Fills the cells up to the row and column with empty labels, as wide as their columns.
   */
  private void fillTo( int row, int column ) {
    while( cellRow < row || cellRow == row && cellColumn < column ) {
      Label label = new Label( composite, SWT.NONE );
      GridData data = new GridData( SWT.FILL, SWT.CENTER, false, false );
      data.widthHint = columns.charAt( cellColumn ) == 'g' ? GAP : SWT.DEFAULT;
      data.grabExcessHorizontalSpace = columns.charAt( cellColumn ) == 'f';
      label.setLayoutData( data );
      advance( 1 );
    }
  }

  private void advance( int cells ) {
    cellColumn += cells;
    if( cellColumn >= columns.length() ) {
      cellRow++;
      cellColumn = 0;
    }
  }
}
