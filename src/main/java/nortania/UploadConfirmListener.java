/*
 * A task that moves local entries into an SFTP folder. It resolves the chosen entries against the
 * source item, runs the upload as a "Move" task with the move flag set, and afterwards refreshes
 * both panels, because the sources vanish and the target gains entries.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Moves local entries to an SFTP directory in the background: each source goes once it is
 * uploaded.
 */
final class UploadConfirmListener extends BaseTask {
  private final MoveAction action;
  private final FolderEntry folder;
  private final OperationHandler handler;
  private final FileItem source;
  private final Set<FileEntry> entries;
  private final FilePanel sourcePage;
  private final FilePanel targetPage;

  UploadConfirmListener( MoveAction action, FolderEntry folder, OperationHandler handler, FileItem source, Set<FileEntry> entries,
                         FilePanel sourcePage, FilePanel targetPage ) {
    this.action = action;
    this.folder = folder;
    this.handler = handler;
    this.source = source;
    this.entries = entries;
    this.sourcePage = sourcePage;
    this.targetPage = targetPage;
  }

  @Override
  protected void run() {
    // The LinkedHashSet keeps the entries' order and drops any duplicate resolved paths.
    Set<Path> paths = CollectionUtil.map( entries, source::resolve, new LinkedHashSet<>() );
    action.dialogs.runTask( "Move", sourcePage, ( progress, monitor ) -> {
      // The second argument is true here, whereas UploadHandler passes false for a plain upload.
      folder.upload( paths, true, progress, monitor, handler );
      // The returned callback is applied once the upload is done. It refreshes the source too,
      // since the moved entries leave it.
      return context -> {
        sourcePage.refresh();
        targetPage.refresh();
      };
    } );
  }
}
