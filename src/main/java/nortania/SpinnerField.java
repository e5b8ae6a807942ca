/*
 * Pairs a label with an SWT spinner that starts at its minimum, steps by 1, jumps by 100 a page
 * and shows no decimals. The typed text can be checked against the range, and a tooltip carries
 * the error.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * A number field with its label that keeps the number within a range.
 */
public final class SpinnerField implements CheckableEditor {
  private final Label label;
  private final Spinner spinner;

  public SpinnerField( String label, Composite parent, int minimum, int maximum ) {
    this.label = new Label( parent, SWT.NONE );
    // The colon is added here, so callers pass the bare label.
    this.label.setText( label + ":" );
    spinner = new Spinner( parent, SWT.BORDER );
    spinner.setValues( minimum, minimum, maximum, 0, 1, 100 );
  }

  /**
   * The editor that the dialog checks and lays out: the field itself.
   */
  public SpinnerField getControl() {
    return this;
  }

  Label getLabelControl() {
    return label;
  }

  Spinner getSpinner() {
    return spinner;
  }

  public int getValue() {
    return spinner.getSelection();
  }

  public void setValue( int value ) {
    spinner.setSelection( value );
  }

  /**
   * Whether the typed text is a number within the range.
   */
  public boolean isValid() {
    try {
      // The typed text is parsed; blank or non-numeric text is invalid, and a number outside the
      // minimum and maximum is too.
      int value = Integer.parseInt( spinner.getText().trim() );
      return value >= spinner.getMinimum() && value <= spinner.getMaximum();
    } catch( NumberFormatException e ) {
      return false;
    }
  }

  /**
   * The message the field shows (as its tooltip) for a number out of its range.
   */
  public void setError( String message ) {
    spinner.setToolTipText( message );
  }

  @Override
  public void addChangeListener( Runnable listener ) {
    // Modify fires on every edit, including each typed character.
    spinner.addListener( SWT.Modify, event -> listener.run() );
  }
}
