package nortania;

import java.util.Set;

/**
 * Uploads local entries to an SFTP directory; the SFTP issue does the work in run().
 */
final class UploadHandler extends BaseTask {
  UploadHandler( FileTransferAction action, FolderEntry folder, SelectableItem source, Set entries, TaskContext sourceContext, TaskContext targetContext ) {
  }

  @Override
  protected void run() {
  }
}
