/*
 * Dialog code calls addControls() first, then buildApplier(), which captures the control state so
 * it can be written later.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

/**
 * The controls of the Permissions dialog for one kind of file attributes.
 */
abstract class AttributeEditor {
  public abstract void addControls( Settings settings, Composite parent );

  /**
   * What writes the state of the controls now, also after they are gone.
   */
  public abstract Applier buildApplier();
}
