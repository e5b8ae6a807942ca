/*
 * Dialog with a name field checked by nameChecker and two buttons, OK and other. show reads from
 * option which button was chosen last, gives that button the OK role, and wraps the callback so
 * every confirmation writes the choice back to option. The other button is not the dialog's OK, so
 * it runs its own validate, commit, close and callback steps.
 */
package nortania;

import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for a name, with two buttons such as "Create" and "Create + Open"; the one chosen last
 * time, kept in a setting, is the default button.
 */
final class NameInputDialog extends BaseEditor implements EditorListener {
  private final String label;
  @Nullable
  private final Predicate<String> nameChecker;
  private final BaseTask other;
  private TextFieldEditor nameField;
  /**
   * Set by commit from the field's valid text and read by both buttons' callbacks.
   */
  private String name;

  private NameInputDialog( String title, String header, String description, String label, String otherText,
                           @Nullable Predicate<String> nameChecker, Context window, NameInputCallback callback, boolean second ) {
    super( 0, null, header, description, window );
    this.label = label;
    this.nameChecker = nameChecker;
    setTitle( title );
    other = new BaseTask( otherText ) {
      @Override
      protected void run() {
        // This button does not go through OK, so it validates, commits the name and closes the
        // dialog by itself before reporting.
        if( getValidator().check() ) {
          commit();
          close();
          // The other button always reports the opposite of what OK reports.
          callback.accept( name, !second );
        }
      }
    };
  }

  /**
   * Opens the dialog; the callback gets the name and whether button2 was chosen, which the option
   * remembers.
   */
  public static void show( String title, String header, String description, String label, String button1, String button2,
                           String key, Setting option, TaskContext taskContext, @Nullable Predicate<String> nameChecker,
                           Context window, NameInputCallback callback ) {
    // When button2 was chosen last, second is true: OK shows button2 and reports true, the other
    // button shows button1 and reports false, and the new choice is stored in option.
    boolean second = option.get();
    NameInputCallback remembering = ( name, chosen ) -> {
      option.set( chosen );
      callback.accept( name, chosen );
    };
    NameInputDialog dialog = new NameInputDialog( title, header, description, label, second ? button1 : button2, nameChecker,
                                                  window, remembering, second );
    dialog.getOkAction().setText( second ? button2 : button1 );
    dialog.setDialogSettings( key, window.getServices().getSettings() );
    dialog.setParent( taskContext.getControl() );
    dialog.open( new BaseTask() {
      @Override
      protected void run() {
        remembering.accept( dialog.name, second );
      }
    } );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    nameField = TextFieldEditor.create( label, composite );
    getValidator().registerCheckingEditor( nameField, this );
    GridBuilder.create( composite ).add( nameField );
    return composite;
  }

  @Override
  public void checkEditor( @NotNull CheckableEditor editor ) throws ValidationException {
    String text = nameField.getValidText();
    // A null valid text refuses the value without a message.
    if( text == null ) {
      throw new ValidationException();
    }
    if( nameChecker != null && !nameChecker.test( text ) ) {
      throw new ValidationException( "Invalid name." );
    }
  }

  @Override
  protected void addButtons( Composite bar ) {
    addButton( bar, other );
  }

  @Override
  protected void setButtonsEnabled( boolean enabled ) {
    super.setButtonsEnabled( enabled );
    // Keeps the other button enabled and disabled together with the base buttons.
    other.setEnabled( enabled );
  }

  @Override
  protected void commit() {
    name = nameField.getValidText();
  }
}
