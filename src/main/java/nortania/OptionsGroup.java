/*
 * Adds controls to a dialog's button bar, each one in a new column of the bar's grid layout.
 */
package nortania;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The options of a dialog, such as a choice, at the start of its button bar.
 */
public final class OptionsGroup {
  private final Composite bar;

  OptionsGroup( Composite bar ) {
    this.bar = bar;
  }

  /**
   * Adds the control that the creator makes, and returns it.
   */
  public Control add( ControlCreator creator ) {
    Control control = creator.create( bar );
    ( (GridLayout)bar.getLayout() ).numColumns++;
    return control;
  }
}
