/*
 * Renames one entry in a background task and then selects it by its new name.
 */
package nortania;

import java.nio.file.Path;

/**
 * Renames one local entry to the name entered in the dialog, in the background; the cursor goes to
 * the new name.
 */
final class RenamePathJob extends BaseTask {
  private final RenameOperation owner;
  private final RenameFileEditor dialog;
  private final Path oldPath;
  private final TaskContext taskContext;
  private final FileItem fileItem;

  RenamePathJob( RenameOperation owner, RenameFileEditor dialog, Path oldPath, TaskContext taskContext, FileEntry entry, FileItem fileItem ) {
    this.owner = owner;
    this.dialog = dialog;
    this.oldPath = oldPath;
    this.taskContext = taskContext;
    this.fileItem = fileItem;
  }

  @Override
  protected void run() {
    String newName = dialog.getEditedName();
    // resolveSibling keeps the parent directory: /a/b.txt with the name c.txt becomes /a/c.txt.
    Path newPath = oldPath.resolveSibling( newName );
    OperationHandler handler = owner.context.createHandler( "Rename", taskContext );
    owner.context.runTask( "Rename", taskContext, ( progress, monitor ) -> {
      boolean renamed = owner.moveFile( oldPath, newPath, handler, false );
      // This result runs on the UI thread after the work. The cursor moves only if the move
      // succeeded, and the panels refresh either way.
      return context -> {
        if( renamed ) {
          fileItem.select( newName );
        }
        owner.fileOps.refresh();
      };
    } );
  }
}
