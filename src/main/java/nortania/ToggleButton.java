/*
 * Wraps an SWT check box so that each Selection event, whether from a click or from setSelected,
 * runs the change listeners that CheckableEditor users register.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * A check box whose state is checked like an editor's value.
 */
public final class ToggleButton implements CheckableEditor {
  private final Button button;
  private final List<Runnable> listeners = new ArrayList<>();

  public ToggleButton( String label, Composite parent ) {
    button = new Button( parent, SWT.CHECK );
    button.setText( label );
    // Registered first, so the change listeners run ahead of those added through
    // addSelectionListener.
    button.addListener( SWT.Selection, event -> listeners.forEach( Runnable::run ) );
  }

  public Button getControl() {
    return button;
  }

  public boolean isSelected() {
    return button.getSelection();
  }

  /**
   * Sets the state and tells the listeners, as a click does.
   */
  public void setSelected( boolean selected ) {
    button.setSelection( selected );
    // SWT's setSelection sends no event, so this notify is what reaches the change listeners and
    // any listener from addSelectionListener.
    button.notifyListeners( SWT.Selection, null );
  }

  public void addSelectionListener( Listener listener ) {
    button.addListener( SWT.Selection, listener );
  }

  public void setEnabled( boolean enabled ) {
    button.setEnabled( enabled );
  }

  @Override
  public void addChangeListener( Runnable listener ) {
    listeners.add( listener );
  }
}
