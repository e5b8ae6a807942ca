package nortania;

import org.eclipse.swt.SWT;

/**
 * Where a control sits in its grid cell, or the text in a table column.
 */
public enum Alignment {
  BEGIN( SWT.LEFT ), CENTER( SWT.CENTER );

  final int swtValue;

  Alignment( int swtValue ) {
    this.swtValue = swtValue;
  }
}
