/*
 * Copies one file entry to a target path on a background task and returns a callback that
 * refreshes the file view afterwards. A target that is an existing directory gets the entry's name
 * appended. An existing target file must be confirmed and deleted before copying, and a decline or
 * a failed delete ends the task with a null result. Copy errors go to the error handler and do not
 * stop the callback from being returned.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CopyTask implements ProgressTask {
  /**
   * Shares the "copy" logger of FileTransferAction.
   */
  private static final Log log = FileTransferAction.log;
  private final SelectableItem source;
  private final FileEntry file;
  private final Path sourcePath;
  private final Path targetPath;
  private final boolean copyTime;
  private final TaskContext view;
  private final FileOperations fileOperations;
  private final OperationHandler errorHandler;

  public CopyTask( SelectableItem source, FileEntry file, Path sourcePath, Path targetPath, boolean copyTime, TaskContext view, FileOperations fileOperations, OperationHandler errorHandler ) {
    this.source = source;
    this.file = file;
    this.sourcePath = sourcePath;
    this.targetPath = targetPath;
    this.copyTime = copyTime;
    this.view = view;
    this.fileOperations = fileOperations;
    this.errorHandler = errorHandler;
  }

  /**
   * Returns null when no copy was attempted. Otherwise it returns a callback, to be run later,
   * that reselects the copied file and refreshes the view.
   */
  @Override
  @Nullable
  public TaskResult run( @NotNull Progress monitor, @NotNull CancelMonitor runContext ) {
    if( monitor == null )
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Progress
    if( runContext == null )
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" ); // parameter of type CancelMonitor

    Progress adapter = monitor;
    // For example, a directory target /tmp/out and an entry named a.txt resolve to /tmp/out/a.txt.
    Path path = resolveTarget( targetPath );
    if( path == null ) {
      return null;
    }
    // NOFOLLOW_LINKS makes a symbolic link at the target count as existing, even when it points
    // nowhere.
    if( Files.exists( path, LinkOption.NOFOLLOW_LINKS ) && !deleteExisting( path ) ) {
      return null;
    }
    log.info( "Copying " + sourcePath + " to " + path );
    adapter.setText( "Copying " + file.getName() );
    // Failures are reported inside copyFile, so execution always reaches the callback below.
    copyFile( path, adapter, runContext );
    return args -> {
      // The check uses targetPath, not the resolved path. If the source folder is the target's
      // parent, the view is reopened there with the target name selected.
      if( source instanceof FileItem && ((FileItem)source).getPath().equals( targetPath.getParent() ) ) {
        FileItem treeItem = FileItem.forDirectory( targetPath.getParent() );
        treeItem.select( targetPath.getFileName().toString() );
        view.navigateTo( treeItem, true );
      }
      fileOperations.refresh();
    };
  }

  /**
   * A copier is created for this entry and closed in finally, whether the copy succeeds or fails.
   * An IOException is logged and passed to the error handler instead of being rethrown.
   */
  private void copyFile( Path path, @NotNull Progress monitor, @NotNull CancelMonitor runContext ) {
    if( monitor == null )
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" ); // parameter of type Progress
    if( runContext == null )
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" ); // parameter of type CancelMonitor
    FileCopier copier = source.createCopier( file );
    try {
      copier.copy( path, copyTime, fileOperations, monitor, runContext );
    } catch( IOException e ) {
      log.error( "Failed to copy " + sourcePath + " to " + path );
      errorHandler.handleError( sourcePath, path, e );
    } finally {
      copier.close();
    }
  }

  /**
   * Returns the target path, the same path with the entry name appended when it is a directory, or
   * null when a path that is not a directory has no parent.
   */
  private Path resolveTarget( Path path ) {
    if( Files.isDirectory( path, LinkOption.NOFOLLOW_LINKS ) ) {
      log.info( "target path is directory " + path );
      return path.resolve( file.getName() );
    }
    if( path.getParent() == null ) {
      log.error( "Could not copy to non-existing root " + path );
      return null;
    }
    return path;
  }

  /**
   * Returns true only when the user confirms the overwrite and the existing target is deleted. A
   * declined confirmation or a failed delete returns false, and the caller then skips the copy.
   */
  private boolean deleteExisting( Path path ) {
    log.info( "File exists " + path );
    if( !errorHandler.confirmOverwrite( sourcePath,path ) ) {
      return false;
    }
    if( !new FileDeleter( fileOperations ).delete( path, false, false, errorHandler ) ) {
      log.error( "Failed to delete " + path );
      return false;
    }
    return true;
  }
}
