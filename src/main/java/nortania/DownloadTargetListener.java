/*
 * A MoveTargetListener for downloads from an SFTP directory; it passes every argument to its base
 * unchanged and adds nothing of its own.
 */
package nortania;

import java.util.Set;

/**
 * Moves entries of an SFTP directory to the local directory chosen in the page: each source goes
 * once it is downloaded.
 */
final class DownloadTargetListener extends MoveTargetListener {
  DownloadTargetListener( MoveAction action, TargetDirPage page, FolderEntry folder, Set entries, OperationHandler handler, FilePanel sourcePage ) {
    super( action, page, folder, entries, handler, sourcePage );
  }
}
