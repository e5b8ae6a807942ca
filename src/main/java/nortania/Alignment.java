package nortania;

import org.eclipse.swt.SWT;

/**
 * Where a control sits in its grid cell.
 */
public enum Alignment {
  CENTER( SWT.CENTER );

  final int swtValue;

  Alignment( int swtValue ) {
    this.swtValue = swtValue;
  }
}
