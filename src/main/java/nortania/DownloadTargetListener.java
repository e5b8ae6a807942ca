package nortania;

import java.util.Set;

/**
 * Moves entries of an SFTP directory to the local directory chosen in the page; the SFTP issue does the work in run().
 */
final class DownloadTargetListener extends BaseTask {
  DownloadTargetListener( MoveAction action, TargetDirPage page, FolderEntry folder, Set entries, OperationHandler handler, FilePanel sourcePage ) {
  }

  @Override
  protected void run() {
  }
}
