/*
 * A BaseEditor dialog that shows one message in a wrapping label under a header and an icon. The
 * create factories build it on the calling thread. showError, showWarning and showErrorWithActions
 * post the building to the UI thread with asyncExec and drop it when the window's shell is already
 * disposed. Each DialogAction becomes an extra button run by MainActionRunner. show for a
 * ValidationException ties OK to moving the focus back to the failing text field.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * An error, warning or information message with a header line, the message and OK.
 */
public final class MessageDialog extends BaseEditor {
  private final String message;
  private final DialogAction[] actions;
  private final PageContext context;

  private MessageDialog( int icon, String title, String header, String message, PageContext context, DialogAction... actions ) {
    super( 0, null, header, null, context );
    this.message = message;
    this.actions = actions;
    this.context = context;
    setTitle( title );
    setCancelText( null );
    // Display.getCurrent() is null off the UI thread, so the dialog must be built on it.
    setIcon( Display.getCurrent().getSystemImage( icon ) );
  }

  public static MessageDialog createError( Object owner, String title, String header, String message, boolean details, PageContext context ) {
    return new MessageDialog( SWT.ICON_ERROR, title, header, message, context );
  }

  public static MessageDialog createWarning( Object owner, String title, String header, String message, boolean details, PageContext context ) {
    return new MessageDialog( SWT.ICON_WARNING, title, header, message, context );
  }

  public static MessageDialog create( Object owner, String title, String header, String message, boolean details, PageContext context ) {
    return new MessageDialog( SWT.ICON_INFORMATION, title, header, message, context );
  }

  /**
   * Shows an error from any thread.
   */
  public static void showError( Object owner, String title, String header, String message, boolean details, PageContext context ) {
    // Passes an empty action array, so addButtons adds no extra buttons.
    showErrorWithActions( owner, title, header, message, details, context );
  }

  /**
   * Shows a warning from any thread.
   */
  public static void showWarning( Object owner, String title, String header, String message, boolean details, PageContext context ) {
    // asyncExec lets any thread call this and returns at once; the check skips the dialog when the
    // window closed in the meantime.
    Display.getDefault().asyncExec( () -> {
      if( !context.getShell().isDisposed() ) {
        new MessageDialog( SWT.ICON_WARNING, title, header, message, context ).show( ShowMode.NONE );
      }
    } );
  }

  public static void showErrorWithActions( Object owner, String title, String header, String message, boolean details,
                                           PageContext context, DialogAction... actions ) {
    Display.getDefault().asyncExec( () -> {
      if( !context.getShell().isDisposed() ) {
        new MessageDialog( SWT.ICON_ERROR, title, header, message, context, actions ).show( ShowMode.NONE );
      }
    } );
  }

  /**
   * Shows the error of a value refused on OK; its OK puts the focus on the editor at fault.
   */
  public static void show( ValidationException error, PageContext context ) {
    // The title falls back to the shell's text; the exception's message becomes the header and its
    // details the body.
    MessageDialog dialog = createError( null, error.getTitle() != null ? error.getTitle() : context.getShell().getText(),
                                        error.getMessage(), error.getDetails(), false, context );
    dialog.open( new BaseTask() {
      @Override
      protected void run() {
        // Only a TextFieldEditor gets the focus here; other editors are left as they are.
        if( error.getEditor() instanceof TextFieldEditor editor ) {
          editor.setFocus();
        }
      }
    } );
  }

  public void show( ShowMode mode ) {
    open( null );
  }

  @Override
  protected void addButtons( Composite bar ) {
    for( DialogAction action : actions ) {
      // Each action gets its own runner bound to this dialog's context and titled like the action.
      BaseTask button = new MainActionRunner( action, context );
      button.setTitle( action.getTitle() );
      addButton( bar, button );
    }
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    Label label = new Label( parent, SWT.WRAP );
    // A null message shows an empty label.
    label.setText( message != null ? message : "" );
    GridData data = new GridData( SWT.FILL, SWT.TOP, true, false );
    // Limits the preferred width, so long messages wrap onto more lines instead of widening the
    // dialog.
    data.widthHint = 420;
    label.setLayoutData( data );
    return label;
  }
}
