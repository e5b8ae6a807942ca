/*
 * A task that unpacks one archive in the background. When run, it reads the target directory from
 * the page and hands the unpack to the action's dialogs.
 */
package nortania;

import java.nio.file.Path;

/**
 * Unpacks the archive into the directory entered in the page, in the background.
 */
final class UnpackTargetListener extends BaseTask {
  private final UnpackAction action;
  private final TargetDirPage page;
  private final Path archiveFile;
  private final FilePanel panel;

  UnpackTargetListener( UnpackAction action, TargetDirPage page, Path archiveFile, FilePanel panel ) {
    this.action = action;
    this.page = page;
    this.archiveFile = archiveFile;
    this.panel = panel;
  }

  @Override
  protected void run() {
    // The directory is read once, before the task starts, so the background work uses the value
    // the page held at confirmation.
    Path targetDir = page.getTargetDir();
    // The handler is created here, outside the lambda, and passed in for the task to use.
    OperationHandler handler = action.dialogs.createHandler( "Unpack", panel );
    action.dialogs.runTask( "Unpack", panel,
                            ( progress, monitor ) -> action.unpackArchive( archiveFile, targetDir, handler, panel, progress, monitor ) );
  }
}
