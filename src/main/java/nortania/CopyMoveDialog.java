/*
 * Asks whether to copy or to move and hands the answer to a CopyMoveHandler. The second button is
 * added as an option that runs onMove(), and the dialog then opens with onCopy() as the OK task.
 * The copy text labels OK through the ConfirmationDialog constructor, and the move text is kept
 * for the extra button.
 */
package nortania;

/**
 * Asks whether to copy or to move: OK copies, the second button moves.
 */
public final class CopyMoveDialog extends ConfirmationDialog {
  private final String moveText;

  public CopyMoveDialog( Object owner, String title, String header, String message, String copyText, String moveText,
                         boolean cancelIsDefault, PageContext context ) {
    super( owner, title, header, message, copyText, cancelIsDefault, context );
    this.moveText = moveText;
  }

  public void show( CopyMoveHandler handler ) {
    // The move button is added before open(), which shows the dialog with the task that OK runs.
    addOption( new BaseTask( moveText ) {
      @Override
      protected void run() {
        handler.onMove();
      }
    } );
    open( new BaseTask() {
      @Override
      protected void run() {
        handler.onCopy();
      }
    } );
  }
}
