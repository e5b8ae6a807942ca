/*
 * A labeled text field whose style masks what is typed, for secrets such as passwords.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A text field with its label whose text is hidden, such as a password.
 */
public final class PasswordField extends TextFieldEditor {
  public PasswordField( String label, Composite parent ) {
    super( label, false, parent );
    prepare();
  }

  @Override
  protected int getStyle() {
    // SWT.PASSWORD makes the platform show placeholder characters instead of the text.
    return SWT.PASSWORD;
  }
}
