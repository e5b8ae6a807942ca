/*
 * Checkable menu action bound to a boolean setting. It starts with the setting's value and flips
 * it on each run.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ToggleAction extends BaseTask {
  private final Setting setting;

  public ToggleAction( @NotNull Setting setting ) {
    if( setting == null )
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Setting
    this.setting = setting;
    setCheckable( true );
    setChecked( setting.get() );
  }

  @Override
  protected void run() {
    // Inverts the current check mark, then writes the new state to the setting.
    boolean on = !isChecked();
    setChecked( on );
    setting.set( on );
  }
}
