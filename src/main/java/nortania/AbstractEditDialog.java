/*
 * Runs an add-or-edit dialog on top of BaseEditor. show() stores the input and callback, opens the
 * shell, loads the values, adds validate() as a dialog-wide check and checks once before placing
 * the focus. okPressed() replaces the base behaviour, so closing waits for commit() to call back,
 * and that callback closes the dialog before it passes the element on. When editing, the values
 * and the input are the same element, and the element that comes back is ignored in favour of
 * running edited.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds or edits one element: load() shows its values, each change checks them (the
 * editors' own checks, then validate()), and OK has commit() make or change the element and hand
 * it on, which closes the dialog.
 */
abstract class AbstractEditDialog extends BaseEditor {
  /**
   * Checks the values again; the editors tell it of their changes.
   */
  protected final Runnable changeListener = () -> getValidator().check();
  /**
   * Null when adding, the edited element when editing; it is passed to commit() as its input.
   */
  private Object input;
  private Consumer<Object> callback;

  protected AbstractEditDialog( String settingsKey, String caption, String description, Image icon, PageContext context ) {
    super( 0, settingsKey, caption, description, context );
    setIcon( icon );
  }

  /**
   * The dialog, as owner of the dialogs it opens.
   */
  protected PageContext getWindow() {
    // A method reference, so each call reads the shell as it is then; before open() that is null.
    return this::getShell;
  }

  /**
   * Checks the values together, once each editor's own checks pass.
   */
  protected void validate() throws ValidationException {
  }

  protected abstract void load( @NotNull Object input );

  /**
   * Makes the element (or changes the input in place) and gives it to callback; without a call the
   * dialog stays open.
   */
  protected abstract void commit( @Nullable Object input, Consumer callback );

  protected abstract void setInitialFocus();

  /**
   * Opens with the values of initial (none for null) for a new element, which goes to callback.
   */
  public void openForAdd( @Nullable Object initial, Consumer callback ) {
    show( initial, null, callback );
  }

  /**
   * Opens for the element, which OK changes before edited runs.
   */
  public void openForEdit( @NotNull Object element, Runnable edited ) {
    show( element, element, changed -> edited.run() );
  }

  @SuppressWarnings( "unchecked" )
  private void show( @Nullable Object values, @Nullable Object input, Consumer callback ) {
    this.input = input;
    this.callback = callback;
    // open() must come first, because load() and setInitialFocus() work on the controls that
    // createControl() makes during open().
    open( null );
    if( values != null ) {
      load( values );
    }
    // Registered after load() and checked at once, so OK's state matches the loaded values from
    // the start.
    getValidator().registerCheckingEditor( listener -> { }, editor -> validate() );
    getValidator().check();
    setInitialFocus();
  }

  @Override
  protected void okPressed() {
    if( getValidator().check() ) {
      // BaseEditor's OK action never runs here, because open() was given null; closing and handing
      // on happen only in this callback.
      commit( input, element -> {
        close();
        callback.accept( element );
      } );
    }
  }
}
