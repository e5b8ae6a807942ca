/*
 * On confirming the target page, resolves the selected entries to paths and moves them all into
 * the chosen directory in a background task, then refreshes the file system view.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Moves the entries into the directory entered in the page, in the background (MoveAction.moveFiles).
 */
class MoveTargetListener extends BaseTask {
  private final MoveAction action;
  private final TargetDirPage page;
  private final SelectableItem sourceItem;
  private final Set<FileEntry> entries;
  private final OperationHandler handler;
  private final FilePanel sourcePage;

  MoveTargetListener( MoveAction action, TargetDirPage page, SelectableItem sourceItem, Set<FileEntry> entries, OperationHandler handler, FilePanel sourcePage ) {
    this.action = action;
    this.page = page;
    this.sourceItem = sourceItem;
    this.entries = entries;
    this.handler = handler;
    this.sourcePage = sourcePage;
  }

  @Override
  protected void run() {
    Path targetDir = page.getTargetDir();
    // The LinkedHashSet keeps the entries' order and drops entries that resolve to the same path.
    Set<Path> paths = CollectionUtil.map( entries, sourceItem::resolve, new LinkedHashSet<>() );
    action.dialogs.runTask( "Move", sourcePage, ( progress, monitor ) -> {
      try {
        // Creates the target first so moveFiles writes into an existing directory; a failure here
        // or an IOException out of moveFiles is shown against targetDir.
        action.fileSystem.createDirectories( targetDir );
        TransferListener sink = new TransferListener( targetDir, action.fileSystem, progress, monitor, handler );
        MoveAction.moveFiles( paths, null, targetDir, sink, action.fileSystem, monitor, handler );
      } catch( IOException e ) {
        handler.handleError( targetDir, e );
      }
      // The refresh runs whether the move worked or not.
      return context -> action.fileSystem.refresh();
    } );
  }
}
