/*
 * Points an existing symbolic link at a new target without leaving a moment when the link is
 * missing. The work runs on the background queue: a new link with a random name is created in the
 * same directory and then moved over the old one in one atomic step. If either step fails, the new
 * link is deleted and the error goes to the handler. The file view is refreshed on the UI thread
 * afterwards, whether or not the change worked.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Replaces the link by one to the target entered in the dialog: the new link is made beside it
 * and then moved over it.
 */
final class EditLinkTask extends BaseTask {
  private final EditLinkAction action;
  private final EditLinkDialog dialog;
  private final TaskContext taskContext;
  private final Path linkPath;

  EditLinkTask( EditLinkAction action, EditLinkDialog dialog, TaskContext taskContext, Path linkPath ) {
    this.action = action;
    this.dialog = dialog;
    this.taskContext = taskContext;
    this.linkPath = linkPath;
  }

  @Override
  protected void run() {
    // Read on the calling thread, before the background work starts, so the background lambda does
    // not touch the dialog.
    Path target = dialog.getTargetPath();
    OperationHandler handler = action.backgroundQueue.createHandler( "Edit Link", taskContext );
    action.backgroundQueue.runAsync( () -> {
      // Made in the link's own directory, because an atomic move can only work within one file
      // system.
      Path newLink = EditLinkAction.randomSiblingPath( linkPath.getParent(), linkPath.getFileName().toString() );
      try {
        action.fileOps.createSymbolicLink( newLink, target );
        // REPLACE_EXISTING lets the move overwrite the old link, and ATOMIC_MOVE makes the swap a
        // single rename.
        action.fileOps.move( newLink, linkPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE );
      } catch( IOException e ) {
        EditLinkAction.LOG.error( "Failed to change symlink " + linkPath + " -> " + target, e );
        try {
          // Removes the new link only if it was created; when createSymbolicLink() itself failed
          // there is nothing to delete.
          Files.deleteIfExists( newLink );
        } catch( IOException e2 ) {
          EditLinkAction.LOG.error( "Failed to delete " + newLink, e2 );
        }
        handler.handleError( linkPath, target, e );
      }
      // Outside the catch, so the refresh runs after success and after failure.
      UiThread.asyncExec( action.fileOps::refresh, action.backgroundQueue );
    } );
  }
}
