/*
 * A tab of the preferences dialog, made of its title, its controls, and the settings it gets after
 * the controls exist.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the preferences dialog.
 */
public interface PreferencesPage {
  String getTitle();

  @NotNull
  Control createControl( @NotNull Composite parent );

  /**
   * Gives the page the settings where it keeps how it looks, after createControl().
   */
  void setSettings( @NotNull Settings settings );
}
