/*
 * Moves the selected entries, choosing a flow from the kinds of source and target items: a
 * FolderEntry source opens a download target page, a FileItem source with a FolderEntry target
 * opens an upload confirmation, and other FileItem sources open either a single-file dialog or a
 * target directory page. Each flow hands its context (action, page or dialog, entries, handler,
 * pages) to a listener object that handles the user's answer. The static moveFiles does a local
 * move: per-entry renames when source and target share a file store, and a scan followed by a
 * visitor otherwise, or for directories whose target already exists.
 */
package nortania;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoveAction extends FilterSupport<Selection> {
  static final Log LOG = LogFactory.getLogger("move");
  final Context dialogs;
  final FileOperations fileSystem;
  final Supplier targetSupplier;

  // Moves the files directly where possible, otherwise entry by entry
  public static boolean moveFiles( Set fileSet,
                                   @Nullable RelativePath rootPath,
                                   Path targetDir,
                                   FileTreeSink listener,
                                   FileOperations fileSystem,
                                   CancelMonitor monitor,
                                   OperationHandler handler )
  {
    // An empty set returns false before any work; otherwise false means an abort, a failed delete,
    // a move failure the handler did not accept, a null scan result or a false visit result, and
    // true means every entry was moved or deliberately skipped.
    FileDeleter deleter = new FileDeleter( fileSystem );
    if( fileSet.isEmpty() ) {
      return false;
    }
    // Only the first entry's parent is checked, so the file-store decision applies to every entry
    // as if all shared that parent.
    Path sourceParent = ( ( Path )fileSet.iterator().next() ).getParent();
    if( PathUtil.isSameFileStore( sourceParent, targetDir ) ) {
      LOG.debug( "Can move from " + sourceParent + " to " + targetDir );
      // Directories whose target already exists collect here and skip the direct move, going to
      // the scan after the loop instead.
      Set deferred = new HashSet<>();
      for( Path source : ( Set<Path> )fileSet ) {
        // Example: source /data/a.txt with rootPath 'sub' gives target targetDir/sub/a.txt; with a
        // null rootPath it is targetDir/a.txt.
        RelativePath filePath = RelativePath.parse( source.getFileName().toString() );
        if( rootPath != null ) {
          filePath = ( RelativePath )Check.notNull( rootPath.resolve( filePath ) );
        }
        Path target = targetDir.resolve( filePath.asString() );
        // an entry moved onto its own path stays as it is
        if( target.equals( source ) ) {
          continue;
        }
        LOG.debug( "Moving " + source + " to " + target );
        // NOFOLLOW_LINKS makes a symbolic link at the target count as existing even when it points
        // nowhere, so it still goes through the overwrite question.
        if( Files.exists( target, LinkOption.NOFOLLOW_LINKS ) ) {
          if( Files.isDirectory( source ) ) {
            // existing target directory: its contents are merged below
            deferred.add( source );
            continue;
          }
          Answer result = handler.askOverwrite( source, target );
          // ABORT ends the whole move with false. Any answer other than OK skips just this entry.
          if( result == Answer.ABORT ) {
            return false;
          }
          if( result != Answer.OK ) {
            continue;
          }
          // Overwriting means deleting the existing target first, because the move below is called
          // with no copy options and so is not told to replace.
          if( !deleter.delete( target, Files.isDirectory( target ), false, handler ) ) {
            return false;
          }
        }
        try {
          fileSystem.move( source, target, new CopyOption[0] );
        } catch( IOException exception ) {
          LOG.error( "Failed to move " + source + " to " + target );
          // The handler decides: true continues with the next entry, false ends the whole move.
          if( !handler.handleMoveFailure( source, target, exception ) ) {
            return false;
          }
        }
      }
      if( deferred.isEmpty() ) {
        return true;
      }
      // From here only the deferred directories are scanned; entries already moved above are not
      // visited again.
      fileSet = deferred;
    }
    // Reached directly when the file stores differ, in which case every selected entry goes
    // through the scan.
    LOG.debug( "Searching files to move" );
    FileScan searchResult = FileScan.scan( fileSet, monitor, false, true );
    if( searchResult == null ) {
      return false;
    }
    // Totals are set before the visit so the sink has them while entries are moved.
    listener.setCounts( searchResult.getDirectoryCount(), searchResult.getFileCount() );
    MoveVisitor moveHandler = new MoveVisitor( rootPath, listener, handler, deleter );
    return searchResult.visit( moveHandler, monitor );
  }

  public MoveAction( Selection selection, Context dialogs, AppServices services ) {
    super( selection );
    this.dialogs = dialogs;
    this.fileSystem = services.getFileOperations();
    this.targetSupplier = services.getSupplier();
    init();
  }

  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    // Enabled only for a non-empty selection whose item is a FileItem or a FolderEntry, the two
    // source kinds execute acts on; any other item leaves execute doing nothing.
    return super.isEnabled( selection )
           && selection.getCount() != 0
           && ( selection.getItem() instanceof FileItem || selection.getItem() instanceof FolderEntry );
  }

  @Override
  protected void execute( @NotNull Selection selection ) {
    Set fileSet = selection.getEntries();
    if( fileSet.isEmpty() ) {
      return;
    }
    FilePanel sourcePage = selection.getPage();
    SelectableItem source = selection.getItem();
    SelectableItem target = selection.getTargetItem();
    OperationHandler handler = dialogs.createHandler( "Move", null );
    if( source instanceof FolderEntry ) {
      FolderEntry sourceFolder = ( FolderEntry )source;
      downloadItems( fileSet, sourceFolder, target, sourcePage, handler );
    } else if( source instanceof FileItem ) {
      FileItem sourceFileItem = ( FileItem )source;
      // A FolderEntry target with a FileItem source is treated as an upload and needs a
      // confirmation instead of a target path.
      if( target instanceof FolderEntry ) {
        FolderEntry targetFolder = ( FolderEntry )target;
        uploadItems( fileSet, sourceFileItem, targetFolder, sourcePage, selection.getTargetPage(), handler );
      } else {
        // A non-null single entry leads to the single-file dialog; null falls through to the
        // multi-entry target directory page.
        FileEntry singleEntry = FileTransferAction.getSingleEntry( fileSet );
        if( singleEntry != null ) {
          Path sourceFile = sourceFileItem.resolve( singleEntry );
          Path targetFile;
          if( target instanceof FileItem ) {
            FileItem targetFileItem = ( FileItem )target;
            targetFile = targetFileItem.resolve( singleEntry );
          } else {
            // Without a FileItem target the dialog starts from the source path itself, so the
            // proposed destination equals the source.
            targetFile = sourceFile;
          }
          MoveFileDialog dialog = new MoveFileDialog( sourceFile, targetFile, dialogs.getPageContext() );
          dialog.open( new MoveFileDialogListener( this,
                                                   dialog,
                                                   sourceFile,
                                                   singleEntry,
                                                   sourceFileItem,
                                                   handler ) );
        } else {
          String name = "Move";
          String title = "Moving " + fileSet.size() + " items";
          Path initialPath;
          if( target instanceof FileItem ) {
            FileItem targetFileItem = ( FileItem )target;
            initialPath = targetFileItem.getDirectory();
          } else {
            // A target that is not a FileItem gets the default directory for that target as the
            // starting point.
            initialPath = FileDefaults.getDefaultDirectory( target );
          }
          // The source directory is passed with the initial path; the listener receives the
          // original entry set, the handler and the source page for the actual move.
          TargetDirPage page = new TargetDirPage( sourceFileItem.getDirectory(),
                                                  initialPath,
                                                  true,
                                                  name,
                                                  title,
                                                  "Specify the taget path where the moved files should be stored.",
                                                  "Move",
                                                  dialogs.getPageContext() );
          page.open( new MoveTargetListener( this,
                                             page,
                                             sourceFileItem,
                                             fileSet,
                                             handler,
                                             sourcePage ) );
        }
      }
    }
  }

  private void downloadItems( Set fileSet,
                              FolderEntry sourceFolder,
                              SelectableItem target,
                              FilePanel sourcePage,
                              OperationHandler handler )
  {
    String name = "Download";
    String message = "Specify the target path where the downloaded files should be stored.";
    // A FileItem target proposes its directory; any other target gets the default directory for
    // it.
    Path initialPath = target instanceof FileItem ? ( ( FileItem )target ).getDirectory() : FileDefaults.getDefaultDirectory( target );
    String errorTitle = "Failed to download.";
    String pageTitle;
    // Example: one directory named 'docs' gives "Download directory 'docs'"; three entries give
    // "Download 3 files", even if some are directories.
    if( fileSet.size() == 1 ) {
      FileEntry singleEntry = ( FileEntry )fileSet.iterator().next();
      pageTitle = "Download " + ( singleEntry.isDirectory() ? "directory" : "file" ) + " '" + singleEntry.getName() + "'";
    } else {
      pageTitle = "Download " + fileSet.size() + " files";
    }
    TargetDirPage page = new TargetDirPage( null,
                                            initialPath,
                                            false,
                                            name,
                                            pageTitle,
                                            message,
                                            "Move (Download)",
                                            dialogs.getPageContext() );
    page.open( new DownloadTargetListener( this,
                                           page,
                                           sourceFolder,
                                           fileSet,
                                           handler,
                                           sourcePage ) );
  }

  private void uploadItems( Set fileSet,
                            FileItem sourceFileItem,
                            FolderEntry targetFolder,
                            FilePanel sourcePage,
                            FilePanel targetPage,
                            OperationHandler handler )
  {
    // Nothing is uploaded here; the listener receives the target folder, handler, source item,
    // entry set and both pages, and handles the dialog's answer.
    new ConfirmationDialog( null,
                       "Upload",
                       "Upload " + fileSet.size() + " files/directories to the SFTP server?",
                       "This will upload the local files to the SFTP server.",
                       "Move (Upload)",
                       false,
                       dialogs.getPageContext() ).open( new UploadConfirmListener( this,
                                                                                   targetFolder,
                                                                                   handler,
                                                                                   sourceFileItem,
                                                                                   fileSet,
                                                                                   sourcePage,
                                                                                   targetPage ) );
  }

}
