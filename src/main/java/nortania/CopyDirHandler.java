/*
 * A task run when the copy dialog is confirmed: it resolves the selected entries against the
 * source and starts background work through the window's runTask. That work first creates the
 * target directory, then feeds either the archive's copy or FileCopier into a TransferListener
 * writing into it, with the dialog's copy-time choice and the action's copy option. Its result
 * refreshes the file operations on the UI thread.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Copies the entries with their content into the directory entered in the dialog, in the
 * background; the copies keep their times when the dialog says so.
 */
final class CopyDirHandler extends BaseTask {
  private final FileTransferAction action;
  private final CopyToDirField field;
  private final String title;
  private final SelectableItem source;
  private final Set<FileEntry> entries;
  private final TaskContext sourceContext;
  private final String errorHeader;

  CopyDirHandler( FileTransferAction action, CopyToDirField field, String title, SelectableItem source, Set<FileEntry> entries,
                  TaskContext sourceContext, String errorHeader ) {
    this.action = action;
    this.field = field;
    this.title = title;
    this.source = source;
    this.entries = entries;
    this.sourceContext = sourceContext;
    this.errorHeader = errorHeader;
  }

  /**
   * Copies from a local directory, downloads from an SFTP directory, or extracts from an archive.
   */
  @Override
  protected void run() {
    // Any other kind of source copies nothing.
    if( !( source instanceof FileItem || source instanceof FolderEntry || source instanceof ArchiveItem ) ) {
      return;
    }
    // Target and copy-time choice are read once here; the background work only uses these values.
    Path targetDir = field.getTargetDir();
    boolean copyTime = field.isCopyTime();
    // The LinkedHashSet keeps the entries' order and drops duplicate paths.
    Set<Path> paths = CollectionUtil.map( entries, source::resolve, new LinkedHashSet<>() );
    OperationHandler handler = action.getCopyOption();
    action.host.runTask( title, sourceContext, ( progress, monitor ) -> {
      try {
        // If the target can't be created, the error is shown and a null result ends the work with
        // nothing copied or refreshed.
        action.fileOperations.createDirectories( targetDir );
      } catch( IOException e ) {
        MessageDialog.showError( null, title, errorHeader, "Details: " + e.getMessage(), false, action.host );
        return null;
      }
      TransferListener sink = new TransferListener( targetDir, action.fileOperations, progress, monitor, handler );
      sink.setCopyTime( copyTime );
      if( source instanceof ArchiveItem archive ) {
        archive.copy( entries, sink, action.fileOperations, progress, monitor, handler );
      }
      else {
        FileCopier.copy( paths, null, sink, monitor, handler );
      }
      return context -> action.fileOperations.refresh();
    } );
  }
}
