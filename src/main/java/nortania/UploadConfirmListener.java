package nortania;

import java.util.Set;

/**
 * Moves local entries to an SFTP directory; the SFTP issue does the work in run().
 */
final class UploadConfirmListener extends BaseTask {
  UploadConfirmListener( MoveAction action, FolderEntry folder, OperationHandler handler, FileItem source, Set entries, FilePanel sourcePage, FilePanel targetPage ) {
  }

  @Override
  protected void run() {
  }
}
