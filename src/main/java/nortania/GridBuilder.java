/*
 * Keeps size codes for columns and rows plus a list of placed cells, then computes sizes in two
 * passes and positions when SWT asks, through the Layout that attach installs. Each size is a
 * code: -1 takes its content, -2 also shares the leftover space, and zero or more is fixed. A
 * nested grid is a Cell whose content is another GridBuilder; it is never attached, so its
 * parent's layout calls its layout and computeSize directly. Every row and column index that a
 * cell uses must exist by the time layout runs.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the controls of a composite in a grid of columns and rows: a column or row takes the
 * size of its content, a fill one also the space left over, a gap one a fixed size. A cell holds a
 * control or a nested grid of further controls of the same composite. The form methods (add an
 * editor, a control, a gap) use three columns: labels, a gap and the fields.
 */
public class GridBuilder {
  private static final int PREFERRED = -1;
  private static final int FILL = -2;
  /**
   * SPACING is also put between every pair of neighbouring tracks, so a gap column leaves 15
   * pixels between its neighbours: 5 + 5 + 5.
   */
  private static final int SPACING = 5;

  private final Composite composite;
  private final List<Integer> columns = new ArrayList<>();
  private final List<Integer> rows = new ArrayList<>();
  private final List<Cell> cells = new ArrayList<>();

  /**
   * Row and column are track indexes, and the spans count tracks including any gap tracks between
   * them; a null vertical alignment is decided in layout.
   */
  private record Cell( Object content, int row, int column, int rowSpan, int columnSpan, Alignment horizontal, Alignment vertical ) {
  }

  /**
   * A grid of controls of the parent, to be placed in a cell of another grid of the parent.
   */
  public GridBuilder( Composite parent ) {
    composite = parent;
  }

  /**
   * A grid that lays out the composite.
   */
  public static GridBuilder create( Composite composite ) {
    GridBuilder builder = new GridBuilder( composite );
    builder.attach();
    return builder;
  }

  /**
   * Makes this grid the layout of its composite.
   */
  protected void attach() {
    composite.setLayout( new Layout() {
      @Override
      protected Point computeSize( Composite parent, int wHint, int hHint, boolean flushCache ) {
        Point size = GridBuilder.this.computeSize();
        // A given hint wins over the computed size, axis by axis.
        return new Point( wHint != SWT.DEFAULT ? wHint : size.x, hHint != SWT.DEFAULT ? hHint : size.y );
      }

      @Override
      protected void layout( Composite parent, boolean flushCache ) {
        GridBuilder.this.layout( parent.getClientArea() );
      }
    } );
  }

  public int addColumn() {
    return add( columns, PREFERRED );
  }

  public int addFillColumn() {
    return add( columns, FILL );
  }

  public int addGapColumn() {
    return add( columns, SPACING );
  }

  public int addLabelGapColumn() {
    // A zero-size column still has SPACING on both sides, so labels sit 10 pixels from their
    // fields.
    return add( columns, 0 );
  }

  public int lastColumn() {
    return columns.size() - 1;
  }

  public int addRow() {
    return add( rows, PREFERRED );
  }

  public int addFillRow() {
    return add( rows, FILL );
  }

  public int addGapRow() {
    return add( rows, SPACING );
  }

  public int lastRow() {
    return rows.size() - 1;
  }

  /**
   * Adds a row and returns it.
   */
  public int nextRow() {
    return addRow();
  }

  public int currentRow() {
    return lastRow();
  }

  public void addRowGap() {
    addGapRow();
  }

  public int getRowCount() {
    return rows.size();
  }

  private static int add( List<Integer> tracks, int size ) {
    tracks.add( size );
    return tracks.size() - 1;
  }

  /**
   * Puts a control, a nested grid, a toggle button or an editor (a text or number field) in the
   * cell; an editor's label takes the cell and its field (with its button) the cells from two
   * columns on, an editor without label all of them.
   */
  public GridBuilder add( Object content, int row, int column ) {
    return add( content, row, column, 1, 1 );
  }

  public GridBuilder add( Object content, int row, int column, int rowSpan, int columnSpan ) {
    return add( content, row, column, rowSpan, columnSpan, Alignment.FILL, null );
  }

  /**
   * Puts the content in the cells, aligned in them: FILL takes the whole width or height, BEGIN
   * the content's size at the start; a null vertical alignment centers it (fills in a fill row).
   */
  public GridBuilder add( Object content, int row, int column, int rowSpan, int columnSpan, Alignment horizontal,
                          @Nullable Alignment vertical ) {
    // An editor is split into its parts: the label takes the given cell and the field moves two
    // columns right, past the gap column.
    if( content instanceof TextFieldEditor editor ) {
      if( editor.getLabelControl() != null ) {
        cells.add( new Cell( editor.getLabelControl(), row, column, 1, 1, Alignment.FILL, null ) );
        column += 2;
      }
      Object field = editor.getControl();
      if( editor.getButton() != null ) {
        // A field with a button becomes a nested grid of the same composite: one row, a fill
        // column for the field and a preferred column for the button, so the button keeps its
        // size.
        GridBuilder group = new GridBuilder( composite );
        group.add( editor.getControl(), group.addRow(), group.addFillColumn() );
        group.add( editor.getButton(), 0, group.addColumn() );
        field = group;
      }
      content = field;
    }
    else if( content instanceof ToggleButton button ) {
      content = button.getControl();
    }
    else if( content instanceof SpinnerField field ) {
      cells.add( new Cell( field.getLabelControl(), row, column, 1, 1, Alignment.FILL, null ) );
      column += 2;
      content = field.getSpinner();
    }
    // For editors and spinners, the span and alignments apply to the field only; the label cell
    // always spans one.
    cells.add( new Cell( content, row, column, rowSpan, columnSpan, horizontal, vertical ) );
    return this;
  }

  /**
   * A control in the cell, placed as the alignments say.
   */
  public GridBuilder add( Control control, int row, int column, Alignment horizontal, Alignment vertical ) {
    return add( control, row, column, 1, 1, horizontal, vertical );
  }

  /**
   * A row of the form with the editor's label and field.
   */
  public GridBuilder add( TextFieldEditor editor ) {
    formColumns();
    int row = addRow();
    // Without a label, the field starts at column 0 and spans all three form columns.
    return editor.getLabelControl() != null ? add( editor, row, 0 ) : add( editor, row, 0, 1, columns.size() );
  }

  /**
   * A row of the form with the control over all columns.
   */
  public GridBuilder add( Control control ) {
    formColumns();
    return add( control, addRow(), 0, 1, columns.size() );
  }

  public GridBuilder add( ToggleButton button ) {
    return add( button.getControl() );
  }

  public GridBuilder addSeparator() {
    return add( new Label( composite, SWT.SEPARATOR | SWT.HORIZONTAL ) );
  }

  /**
   * A row of the form with the label (none for null) and the content in the field column.
   */
  public GridBuilder add( @Nullable String label, Object content ) {
    formColumns();
    int row = addRow();
    if( label != null ) {
      Label labelControl = new Label( composite, SWT.NONE );
      labelControl.setText( label + ":" );
      add( labelControl, row, 0 );
    }
    return add( content, row, 2 );
  }

  /**
   * A hint below the field above it.
   */
  public GridBuilder addHint( Control hint ) {
    return add( null, hint );
  }

  public GridBuilder addGap() {
    addGapRow();
    return this;
  }

  public GridBuilder addSmallGap() {
    // A zero-size row still adds SPACING above and below it, leaving 10 pixels between its
    // neighbours instead of 5.
    add( rows, 0 );
    return this;
  }

  private void formColumns() {
    // Only the first form call creates the columns, so a grid that already has columns keeps them
    // and form rows use its columns 0 and 2.
    if( columns.isEmpty() ) {
      addColumn();
      addLabelGapColumn();
      addFillColumn();
    }
  }

  Point computeSize() {
    int[] widths = sizes( columns, true );
    int[] heights = sizes( rows, false );
    return new Point( total( widths ), total( heights ) );
  }

  /**
   * Places the controls in the area: the fill columns and rows share what is left over.
   */
  void layout( Rectangle area ) {
    // positions returns a start and an end for each track, in pairs: x[2i] is where column i
    // starts and x[2i+1] where it ends.
    int[] x = positions( columns, sizes( columns, true ), area.x, area.width );
    int[] y = positions( rows, sizes( rows, false ), area.y, area.height );
    for( Cell cell : cells ) {
      int left = x[2 * cell.column()];
      int top = y[2 * cell.row()];
      // The width runs from the first spanned column's start to the last one's end, gaps included:
      // column 1 with span 2 uses x[2] to x[5].
      int width = x[2 * ( cell.column() + cell.columnSpan() ) - 1] - left;
      int height = y[2 * ( cell.row() + cell.rowSpan() ) - 1] - top;
      if( cell.content() instanceof GridBuilder grid ) {
        grid.layout( new Rectangle( left, top, width, height ) );
      }
      else {
        Control control = (Control)cell.content();
        // A cell stretches vertically when asked to fill, or by default when any of its rows is a
        // fill row; otherwise it gets its preferred height, at most the cell's, centered.
        boolean fillRow = cell.vertical() == Alignment.FILL
                          || cell.vertical() == null && rows.subList( cell.row(), cell.row() + cell.rowSpan() ).contains( FILL );
        Point size = preferredSize( control );
        int preferred = Math.min( height, size.y );
        // Any horizontal alignment but FILL narrows the control to its preferred width; CENTER
        // also shifts it by half the space left over, and the others keep it at the left edge.
        if( cell.horizontal() != Alignment.FILL ) {
          left += cell.horizontal() == Alignment.CENTER ? ( width - Math.min( width, size.x ) ) / 2 : 0;
          width = Math.min( width, size.x );
        }
        control.setBounds( left, fillRow ? top : top + ( height - preferred ) / 2, width, fillRow ? height : preferred );
      }
    }
  }

  /**
   * The size of each column or row: its gap, or the largest content of a single cell; content over
   * several takes what it lacks in its last fill one (else its last one).
   */
  private int[] sizes( List<Integer> tracks, boolean horizontal ) {
    int[] sizes = new int[tracks.size()];
    for( int i = 0; i < sizes.length; i++ ) {
      sizes[i] = Math.max( 0, tracks.get( i ) );
    }
    // Single-span cells go first, so that spanning cells only add what the tracks they cross still
    // lack.
    for( int pass = 0; pass < 2; pass++ ) {
      for( Cell cell : cells ) {
        int start = horizontal ? cell.column() : cell.row();
        int span = horizontal ? cell.columnSpan() : cell.rowSpan();
        if( ( span == 1 ) != ( pass == 0 ) ) {
          continue;
        }
        Point preferred = cell.content() instanceof GridBuilder grid ? grid.computeSize() : preferredSize( (Control)cell.content() );
        int target = start + span - 1;
        for( int i = start; i < start + span; i++ ) {
          target = tracks.get( i ) == FILL ? i : target;
        }
        // The spanned total includes the spacing between the tracks. Example: a cell over columns
        // sized 50, 0 and 100 totals 160, so a preferred width of 200 lacks 40.
        int lacking = ( horizontal ? preferred.x : preferred.y ) - total( Arrays.copyOfRange( sizes, start, start + span ) );
        // Fixed-size tracks never grow, and content that already fits leaves the sizes as they
        // are.
        if( tracks.get( target ) < 0 && lacking > 0 ) {
          sizes[target] += lacking;
        }
      }
    }
    return sizes;
  }

  /**
   * The start and end of each column or row, in pairs.
   */
  private static int[] positions( List<Integer> tracks, int[] sizes, int start, int available ) {
    // Extra space, negative when the area is too small, is split evenly among the fill tracks; the
    // remainder of the integer division stays unused at the end.
    long fills = tracks.stream().filter( size -> size == FILL ).count();
    int extra = available - total( sizes );
    int[] positions = new int[2 * sizes.length];
    int position = start;
    for( int i = 0; i < sizes.length; i++ ) {
      int size = sizes[i];
      if( tracks.get( i ) == FILL ) {
        // This division only runs for a fill track, so fills is at least 1 here, and a shrinking
        // fill stops at zero. Example: 300 available, 200 needed and two fills: each grows by 50.
        size = Math.max( 0, size + (int)( extra / fills ) );
      }
      positions[2 * i] = position;
      positions[2 * i + 1] = position + size;
      position += size + SPACING;
    }
    return positions;
  }

  private static int total( int[] sizes ) {
    int sum = 0;
    for( int size : sizes ) {
      sum += size;
    }
    // Spacing is counted between tracks only: three tracks of 10 total 40, and none total 0.
    return sum + SPACING * Math.max( 0, sizes.length - 1 );
  }

  /**
   * The control's size, for the width and height hints of its GridData where it has them.
   */
  private static Point preferredSize( Control control ) {
    if( control.getLayoutData() instanceof GridData data ) {
      // GridData hints left at SWT.DEFAULT act as no hint, so only the hints that are set
      // constrain the size.
      return control.computeSize( data.widthHint, data.heightHint );
    }
    return control.computeSize( SWT.DEFAULT, SWT.DEFAULT );
  }
}
