/*
 * Runs the multi-rename as a background task, moving each old path to its new one.
 */
package nortania;

import java.nio.file.Path;
import java.util.Map;

/**
 * Renames the entries as the multi-rename dialog says, in the background; the pattern is offered
 * again next time.
 */
final class RenameMultipleJob extends BaseTask {
  private final RenameOperation owner;
  private final MultiRename dialog;
  private final TaskContext taskContext;

  RenameMultipleJob( RenameOperation owner, MultiRename dialog, TaskContext taskContext, FileItem fileItem ) {
    this.owner = owner;
    this.dialog = dialog;
    this.taskContext = taskContext;
  }

  @Override
  protected void run() {
    // Kept on the owner so the next dialog can offer this pattern.
    owner.renameTask = dialog.getTask();
    Map<Path, Path> renames = dialog.getRenames();
    OperationHandler handler = owner.context.createHandler( "Rename", taskContext );
    owner.context.runTask( "Rename", taskContext, ( progress, monitor ) -> {
      for( Map.Entry<Path, Path> rename : ProgressIterable.of( renames.entrySet(), progress ) ) {
        // Stops on cancel, or when moveFile reports false, which leaves the later entries
        // unrenamed.
        if( monitor.isCanceled() || !owner.moveFile( rename.getKey(), rename.getValue(), handler, true ) ) {
          break;
        }
      }
      // The result refreshes the panels on the UI thread, including after a stop.
      return context -> owner.fileOps.refresh();
    } );
  }
}
