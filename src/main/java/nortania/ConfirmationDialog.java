/*
 * A confirmation dialog built on BaseEditor: the constructor sets title, OK text, which button is
 * default and a question icon. Extra options become buttons through addButtons, and an optional
 * check box is created in createControl from the text and state stored by addCheckbox. commit
 * copies the box's state back into checked, which isChecked reports. confirm wraps this for "Don't
 * show again" questions remembered in Settings under a key.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user to confirm: a header, a message, the OK button with the action's name, further
 * options and Cancel, optionally a check box such as "Don't show again".
 */
public class ConfirmationDialog extends BaseEditor {
  private final List<BaseTask> options = new ArrayList<>();
  private String checkboxText;
  private boolean checked;
  private Button checkbox;

  public ConfirmationDialog( Object owner, String title, String header, String message, String okText, boolean cancelIsDefault,
                             PageContext context ) {
    super( 0, null, header, message, context );
    setTitle( title );
    getOkAction().setText( okText );
    setCancelDefault( cancelIsDefault );
    setIcon( Display.getCurrent().getSystemImage( SWT.ICON_QUESTION ) );
  }

  /**
   * Asks unless the user chose "Don't show again" for this key in the settings before; then runs
   * the code.
   */
  public static void confirm( Object owner, String title, String header, String message, String okText, Settings settings,
                              String key, @Nullable Control parent, PageContext context, Runnable code ) {
    // A missing key counts as true, meaning ask; only a stored false skips the dialog and runs the
    // code at once.
    if( !settings.getBoolean( key, true ) ) {
      code.run();
      return;
    }
    ConfirmationDialog dialog = new ConfirmationDialog( owner, title, header, message, okText, false, context );
    dialog.addCheckbox( "Don't show again", false );
    dialog.setParent( parent );
    dialog.open( new BaseTask() {
      @Override
      protected void run() {
        // Storing the negation means a checked box saves false, so later calls of confirm with the
        // same key run the code without asking.
        settings.setBoolean( key, !dialog.isChecked() );
        code.run();
      }
    } );
  }

  /**
   * Shows the warning sign of a step that can't be undone.
   */
  public void setDangerous() {
    setIcon( Display.getCurrent().getSystemImage( SWT.ICON_WARNING ) );
  }

  public void addCheckbox( String text, boolean checked ) {
    // Only records text and state; the box itself is made in createControl, so this must be called
    // before the dialog is shown.
    checkboxText = text;
    this.checked = checked;
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * A further button before OK; its task closes the dialog after running.
   */
  public void addOption( BaseTask option ) {
    options.add( option );
  }

  @Override
  protected void addButtons( Composite bar ) {
    for( BaseTask option : options ) {
      // Wraps each option in a task that copies only its title, so the button closes the dialog
      // first and then performs the option; buttons appear in the order the options were added.
      addButton( bar, new BaseTask( option.getTitle() ) {
        @Override
        protected void run() {
          close();
          option.perform();
        }
      } );
    }
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    GridBuilder builder = GridBuilder.create( composite );
    // Without addCheckbox the composite stays empty and checkbox stays null.
    if( checkboxText != null ) {
      checkbox = new Button( composite, SWT.CHECK );
      checkbox.setText( checkboxText );
      checkbox.setSelection( checked );
      builder.add( checkbox );
    }
    return composite;
  }

  @Override
  protected void commit() {
    // Without a box, checked keeps the value from addCheckbox or false.
    if( checkbox != null ) {
      checked = checkbox.getSelection();
    }
  }
}
