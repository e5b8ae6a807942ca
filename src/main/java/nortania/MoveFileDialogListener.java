/*
 * Runs when the Move dialog is confirmed: it reads the target path, then in a background task
 * resolves it, clears an existing target after asking, moves the file and returns a callback that
 * selects the result and refreshes.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

/**
 * Moves the one file to the target entered in the Move dialog, in the background; into it when
 * the target is a directory, asking before it overwrites a file.
 */
final class MoveFileDialogListener extends BaseTask {
  private final MoveAction action;
  private final MoveFileDialog dialog;
  private final Path source;
  private final FileItem sourceItem;
  private final OperationHandler handler;

  MoveFileDialogListener( MoveAction action, MoveFileDialog dialog, Path source, FileEntry entry, FileItem sourceItem, OperationHandler handler ) {
    this.action = action;
    this.dialog = dialog;
    this.source = source;
    this.sourceItem = sourceItem;
    this.handler = handler;
  }

  @Override
  protected void run() {
    Path chosen = dialog.getTargetPath();
    action.dialogs.runTask( "Move", action.getSelection().getTaskContext(), ( progress, monitor ) -> {
      // A directory target takes the source's name: moving /a/x.txt to /b gives /b/x.txt.
      Path target = Files.isDirectory( chosen ) ? chosen.resolve( source.getFileName() ) : chosen;
      if( target.equals( source ) ) {
        return null;
      }
      // NOFOLLOW_LINKS counts a link at the target as existing even when it points nowhere. When
      // isSameFile holds, nothing is asked or deleted; a skip, an abort or a failed delete leaves
      // both files untouched.
      if( !RenameOperation.isSameFile( source, target ) && Files.exists( target, LinkOption.NOFOLLOW_LINKS ) ) {
        if( handler.askOverwrite( source, target ) != Answer.OK
            || !new FileDeleter( action.fileSystem ).delete( target, Files.isDirectory( target ), false, handler ) ) {
          return null;
        }
      }
      try {
        action.fileSystem.prepareTarget( target );
        action.fileSystem.move( source, target );
      } catch( IOException e ) {
        MoveAction.LOG.error( "Failed to move " + source + " to " + target, e );
        handler.handleError( source, target, e );
      }
      // The callback also runs after a failed move, so the view is refreshed; the moved file is
      // selected only when it stays in the directory the source item shows.
      return context -> {
        if( target.getParent().equals( sourceItem.getDirectory() ) ) {
          sourceItem.select( target );
        }
        action.fileSystem.refresh();
      };
    } );
  }
}
