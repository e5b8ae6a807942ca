/*
 * A task that copies local entries into an SFTP folder. The entries are resolved against the
 * source item, a handler is made for the "Upload" operation, and the folder's upload runs as a
 * background task. Only the target context is refreshed, because the sources remain in place.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Uploads local entries with their content to an SFTP directory, in the background, asking before
 * it overwrites.
 */
final class UploadHandler extends BaseTask {
  private final FileTransferAction action;
  private final FolderEntry folder;
  private final SelectableItem source;
  private final Set<FileEntry> entries;
  private final TaskContext sourceContext;
  private final TaskContext targetContext;

  UploadHandler( FileTransferAction action, FolderEntry folder, SelectableItem source, Set<FileEntry> entries, TaskContext sourceContext,
                 TaskContext targetContext ) {
    this.action = action;
    this.folder = folder;
    this.source = source;
    this.entries = entries;
    this.sourceContext = sourceContext;
    this.targetContext = targetContext;
  }

  @Override
  protected void run() {
    // Entry order is kept, and repeated resolved paths collapse into one.
    Set<Path> paths = CollectionUtil.map( entries, source::resolve, new LinkedHashSet<>() );
    // The handler is created before the task is started and is shared by the upload inside the
    // lambda.
    OperationHandler handler = action.host.createHandler( "Upload", sourceContext );
    action.host.runTask( "Upload", sourceContext, ( progress, monitor ) -> {
      // false means the sources are kept; UploadConfirmListener passes true for a move.
      folder.upload( paths, false, progress, monitor, handler );
      // Only the target changes, so the source is not refreshed.
      return context -> targetContext.refresh();
    } );
  }
}
