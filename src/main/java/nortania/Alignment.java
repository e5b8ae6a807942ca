/*
 * Each constant carries the matching SWT style value in swtValue, for use in grid layout data.
 */
package nortania;

import org.eclipse.swt.SWT;

/**
 * Where a control sits in its grid cell: at the start, centered, or taking the whole cell.
 */
public enum Alignment {
  BEGIN( SWT.BEGINNING ), CENTER( SWT.CENTER ), FILL( SWT.FILL );

  final int swtValue;

  Alignment( int swtValue ) {
    this.swtValue = swtValue;
  }
}
