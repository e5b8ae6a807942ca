/*
 * Lays out controls left to right in a single row of a grid, with a new column for each add.
 * create makes a row that fills the composite's height and calls attach. createCompact only lays
 * controls into the parent for a grid cell.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lays out controls side by side, in the one row of a grid (see GridBuilder).
 */
public final class RowBuilder extends GridBuilder {
  private final int row;

  private RowBuilder( Composite composite, boolean fill ) {
    super( composite );
    // The row is made once here, and every column lands in it.
    row = fill ? addFillRow() : addRow();
  }

  /**
   * A row that lays out the composite, its controls as high as the composite.
   */
  public static RowBuilder create( Composite composite ) {
    RowBuilder builder = new RowBuilder( composite, true );
    builder.attach();
    return builder;
  }

  /**
   * A row of controls of the parent, to be placed in a cell of a grid of the parent.
   */
  public static RowBuilder createCompact( Composite parent ) {
    return new RowBuilder( parent, false );
  }

  @Override
  public RowBuilder add( Control control ) {
    // The cast picks the Object overload. Without it, this call would call itself forever.
    return add( (Object)control );
  }

  /**
   * Adds a control, a nested grid or a toggle button at its own width.
   */
  public RowBuilder add( Object content ) {
    add( content, row, addColumn() );
    return this;
  }

  /**
   * Adds the control, which takes the width left over.
   */
  public RowBuilder addFill( Control control ) {
    add( control, row, addFillColumn() );
    return this;
  }

  public RowBuilder addSpacing() {
    addGapColumn();
    return this;
  }

  @Override
  public RowBuilder addGap() {
    return addSpacing();
  }
}
