/*
 * A task that starts one CopyTask for a single file through the window's runTask, taking target
 * path and copy-time choice from the Copy dialog page.
 */
package nortania;

import java.nio.file.Path;

/**
 * Copies the one file to the target entered in the Copy dialog, in the background (CopyTask).
 */
final class CopyFileHandler extends BaseTask {
  private final FileTransferAction action;
  private final CopyFilePage page;
  private final SelectableItem source;
  private final FileEntry entry;
  private final Path sourcePath;
  private final TaskContext sourceContext;

  CopyFileHandler( FileTransferAction action, CopyFilePage page, SelectableItem source, FileEntry entry, Path sourcePath, TaskContext sourceContext ) {
    this.action = action;
    this.page = page;
    this.source = source;
    this.entry = entry;
    this.sourcePath = sourcePath;
    this.sourceContext = sourceContext;
  }

  @Override
  protected void run() {
    // The page values are read when the task runs, so they are the ones the user confirmed.
    action.host.runTask( "Copy", sourceContext, new CopyTask( source, entry, sourcePath, page.getTargetPath(), page.isCopyTime(),
                                                              sourceContext, action.fileOperations, action.getCopyOption() ) );
  }
}
