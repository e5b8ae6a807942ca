/*
 * Callback that builds one control inside a given parent composite.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Makes a control in the parent.
 */
public interface ControlCreator {
  Control create( Composite parent );
}
