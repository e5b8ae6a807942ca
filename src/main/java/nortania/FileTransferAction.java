/*
 * Runs a copy-like transfer for the current selection by opening one of three dialogs, each with a
 * handler that receives this action. A FolderEntry target with a file item present gets an upload
 * confirmation. A single non-directory entry from a source that is not a FolderEntry gets a
 * single-file copy page. Everything else gets a target-directory dialog whose wording follows the
 * source kind: unpack for archives, download for folders, copy otherwise. Host, file operations,
 * supplier and settings are taken once at construction for those handlers.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileTransferAction extends FilterSupport<Selection> {
  static final Log log = LogFactory.getLogger( "copy" );
  final Context host;
  final FileOperations fileOperations;
  final Supplier supplier;
  private final Settings options;

  /**
   * Returns the single selected entry only if it is a file. A directory, or not exactly one entry,
   * gives null.
   */
  @Nullable
  public static FileEntry getSingleEntry( Set entries ) {
    FileEntry singleEntry = (FileEntry) CollectionUtil.getSingle( entries );
    if( singleEntry != null && singleEntry.isDirectory() ) {
      singleEntry = null;
    }
    return singleEntry;
  }

  /**
   * Takes the first entry as a Path and returns a pending entry named after its file name, but
   * only when targetDir does not exist. An empty set or an existing directory gives null.
   */
  @Nullable
  public static PendingEntry createMissingTargetEntry( Set entries, Path targetDir ) {
    Path path = (Path) CollectionUtil.first( entries );
    PendingEntry result = null;
    if( path != null && !Files.exists( targetDir ) ) {
      result = PendingEntry.create( path.getFileName().toString() );
    }
    return result;
  }

  public FileTransferAction( Selection selection, Context host, AppServices services ) {
    super( selection );
    this.host = host;
    this.fileOperations = services.getFileOperations();
    this.supplier = services.getSupplier();
    this.options = services.getSettings();
    init();
  }

  /**
   * Besides the base check, at least one entry must be selected.
   */
  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    if( selection == null )
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Selection
    return super.isEnabled( selection ) && selection.getCount() > 0;
  }

  /**
   * The branches are tried in order, and the first one that applies opens its dialog and returns.
   * An empty entry set does nothing.
   */
  protected void execute( @NotNull Selection selection ) {
    if( selection == null )
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" ); // parameter of type Selection
    Set entries = selection.getEntries();
    if( entries.isEmpty() ) {
      return;
    }
    TaskContext sourceContext = selection.getTaskContext();
    TaskContext targetContext = selection.getTargetPage();
    SelectableItem sourceItem = selection.getItem();
    SelectableItem targetItem = selection.getTargetItem();
    FileItem targetDir = selection.getFileItem();
    // Upload applies only when a file item exists and the target item is a FolderEntry.
    if( targetDir != null ) {
      if( targetItem instanceof FolderEntry ) {
        FolderEntry folderCopy = (FolderEntry) targetItem;
        uploadFiles( entries, sourceContext, sourceItem, targetContext, folderCopy );
        return;
      }
    }
    // A FolderEntry source never takes the single-file path, even for one file.
    if( !(sourceItem instanceof FolderEntry) ) {
      FileEntry singleEntry = getSingleEntry( entries );
      if( singleEntry != null ) {
        // The path is resolved against the file item when present, otherwise parsed from the entry
        // name. A name that does not parse ends the action silently.
        Path source = targetDir != null ? targetDir.resolve( singleEntry ) : PathUtil.parse( singleEntry.getName() );
        if( source == null )
          return;
        // Without a FileItem target, the proposed target equals the source path.
        Path target = targetItem instanceof FileItem
                ? ( (FileItem) targetItem ).resolve( singleEntry )
                : source;
        CopyFilePage copyFilePage = new CopyFilePage( source, target, options, host.getPageContext() );
        copyFilePage.open( new CopyFileHandler(this, copyFilePage, sourceItem, singleEntry, source, sourceContext ) );
        return;
      }
    }
    // May be null when the target is neither a FileItem nor an ArchiveItem.
    Path target = resolveLocalTarget( targetItem );
    String message;
    String message1;
    String errorHeader;
    // An archive source is checked first, so it is labelled Unpack even if it also matches a later
    // type.
    if (sourceItem instanceof ArchiveItem) {
      message = "Unpack";
      message1 = "Specify the target path where the unpacked files should be stored.";
      errorHeader = "Failed to unpack.";
    } else if (sourceItem instanceof FolderEntry) {
      message = "Download";
      message1 = "Specify the target path where the downloaded files should be stored.";
      errorHeader = "Failed to download.";
    } else {
      message = "Copy";
      message1 = "Specify the target path where the copied files should be stored.";
      errorHeader = "Failed to copy.";
    }

    // Only copies from a FileItem source are told to fail when the target equals the source
    // location.
    boolean failIfSame = sourceItem instanceof FileItem;
    String s;
    // For example, one directory named docs from a folder source gives "Download directory
    // 'docs'", and three entries from a plain source give "Copy 3 files".
    if( entries.size() == 1 ) {
      FileEntry entry = (FileEntry) entries.iterator().next();
      s = message + " " + ( entry.isDirectory() ? "directory" : "file" ) + " '" + entry.getName() + "'";
    } else {
      s = message + " " + entries.size() + " files";
    }
    CopyToDirField copyToDirField = new CopyToDirField( sourceContext.getCurrentPath(), target, failIfSame, message, s, message1, message, sourceItem, options, host.getPageContext() );
    copyToDirField.open( new CopyDirHandler( this, copyToDirField, message, sourceItem, entries, sourceContext, errorHeader) );
  }

  /**
   * Maps a FileItem target to its path and an ArchiveItem target to its archive path. Any other
   * target gives null.
   */
  @Nullable
  private Path resolveLocalTarget( SelectableItem targetItem ) {
    if( targetItem instanceof  FileItem ) {
      FileItem targetFileItem = (FileItem) targetItem;
      return targetFileItem.getPath();
    }
    return targetItem instanceof ArchiveItem ? ArchiveItem.archivePath( targetItem ) : null;
  }

  /**
   * The handler comes from the host under the name "Copy". A null handler raises
   * IllegalStateException instead of being returned.
   */
  @NotNull
  final OperationHandler getCopyOption() {
    OperationHandler fileOperationOptions = host.createHandler( "Copy", null );
    if( fileOperationOptions == null )
      throw new IllegalStateException( "@NotNull method must not return null" );
    return fileOperationOptions;
  }

  /**
   * Asks for confirmation with the entry count, and the upload handler runs only after the user
   * accepts.
   */
  private void uploadFiles( Set entries, TaskContext sourceContext, SelectableItem sourceItem, TaskContext targetContext, FolderEntry folderCopy ) {
    FolderEntry folder = folderCopy;
    SelectableItem info = sourceItem;
    new ConfirmationDialog( null,"Upload","Upload " + entries.size() + " files/directories to the SFTP server?","This will upload the local files to the SFTP server.",
            "Upload",false,host.getPageContext() )
      .open(new UploadHandler(this, folder, info, entries, sourceContext, targetContext ) );
  }
}
