/*
 * Gives background work blocking questions and non-blocking error messages, both shown on the UI
 * thread in dialogs titled with the work's title. ask posts a ConfirmationDialog with asyncExec
 * and waits on a CompletableFuture that OK, an extra option or the dialog's disposal completes;
 * the public methods turn the index into an Answer or a boolean. Errors go through
 * MessageDialog.showError, which returns at once.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Asks the user during background work, such as whether to overwrite a file, and shows its
 * errors. The questions wait for the answer, so they are asked off the UI thread.
 */
public final class OperationHandler {
  private final String title;
  private final Context window;

  OperationHandler( String title, Context window ) {
    this.title = title;
    this.window = window;
  }

  /**
   * Whether to overwrite the existing target: OK, SKIP it, or ABORT the work.
   */
  public Answer askOverwrite( Path source, Path target ) {
    int answer = ask( "Overwrite '" + target.getFileName() + "'?", "The target '" + target + "' already exists.", "Overwrite", "Skip" );
    // OK (0) is Overwrite, option 1 is Skip, and Cancel (-1) or a closed window is ABORT.
    return answer == 0 ? Answer.OK : answer == 1 ? Answer.SKIP : Answer.ABORT;
  }

  public boolean confirmOverwrite( Path source, Path target ) {
    return ask( "Overwrite '" + target.getFileName() + "'?", "The target '" + target + "' already exists.", "Overwrite" ) == 0;
  }

  /**
   * Whether to go on with the next entries after a failed move.
   */
  public boolean handleMoveFailure( Path source, Path target, IOException e ) {
    // Skip is the OK button here, so only it returns true and Cancel stops the work.
    return ask( "Failed to move '" + source + "' to '" + target + "'.", "Details: " + e.getMessage(), "Skip" ) == 0;
  }

  public void handleError( Path source, Path target, IOException e ) {
    // A title of "Copy" gives a header such as "Failed to copy 'a' to 'b'."
    showError( "Failed to " + title.toLowerCase() + " '" + source + "' to '" + target + "'.", "Details: " + e.getMessage() );
  }

  public void handleError( Path path, IOException e ) {
    showError( "Failed to " + title.toLowerCase() + " '" + path + "'.", "Details: " + e.getMessage() );
  }

  /**
   * Shows why the work on the path failed.
   */
  public void showError( Path path, String message ) {
    showError( "Failed to " + title.toLowerCase() + " '" + path + "'.", message );
  }

  public void targetIsDirectory( Path source, Path target ) {
    showError( "Can't " + title.toLowerCase() + " '" + source.getFileName() + "'.", "The target '" + target + "' is a directory." );
  }

  private void showError( String header, String message ) {
    MessageDialog.showError( null, title, header, message, false, window );
  }

  /**
   * Shows the question with the buttons and Cancel and waits: the index of the button pressed, or
   * -1 for Cancel.
   */
  private int ask( String header, String message, String okText, String... options ) {
    CompletableFuture<Integer> answer = new CompletableFuture<>();
    Display.getDefault().asyncExec( () -> {
      if( window.getShell().isDisposed() ) {
        // With the window gone no dialog can be shown, so the question counts as Cancel.
        answer.complete( -1 );
        return;
      }
      ConfirmationDialog dialog = new ConfirmationDialog( null, title, header, message, okText, false, window );
      for( int i = 0; i < options.length; i++ ) {
        // Options are numbered from 1, since OK is 0.
        int index = i + 1;
        dialog.addOption( new BaseTask( options[i] ) {
          @Override
          protected void run() {
            answer.complete( index );
          }
        } );
      }
      // The -1 posted on dispose comes after these, and complete ignores every value after the
      // first, so OK and the options keep their index.
      dialog.open( new BaseTask() {
        @Override
        protected void run() {
          answer.complete( 0 );
        }
      } );
      // OK and the options answer right after closing; the dialog closed otherwise is Cancel.
      dialog.getShell().addListener( SWT.Dispose, e -> Display.getDefault().asyncExec( () -> answer.complete( -1 ) ) );
    } );
    // join blocks the caller until an answer; called on the UI thread, the posted dialog could
    // never run and the wait would not end.
    return answer.join();
  }
}
