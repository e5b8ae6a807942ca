/*
 * Opens a permissions editor for the single selected entry of a local or SFTP location. The
 * permissions are read off the UI thread through context.runAsync, and the dialog then opens back
 * on the UI thread. On OK, the editor's applier writes the change off the UI thread again before
 * the panels refresh. The editor depends on the location: a FolderEntry supplies its own
 * permissions, a file store with the unix view gives the mode bits, and any other store gives DOS
 * attributes.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the permissions of the entry, its Unix mode or else its DOS attributes, and writes them on
 * OK; on an SFTP server its Unix mode.
 */
public final class PermissionsAction extends FilterSupport<Selection> {
  private final Context context;
  private final FileOperations operations;

  public PermissionsAction( Selection selection, Context context, FileOperations operations ) {
    super( selection );
    this.context = context;
    this.operations = operations;
    init();
  }

  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    SelectableItem item = selection.getItem();
    // The command needs exactly one entry, since getEntry is null for none or several. It also
    // needs a location of one of the two known kinds.
    return super.isEnabled( selection ) && selection.getEntry() != null && ( item instanceof FileItem || item instanceof FolderEntry );
  }

  @Override
  protected void execute( @NotNull Selection selection ) {
    FileEntry entry = selection.getEntry();
    SelectableItem item = selection.getItem();
    if( entry == null ) {
      return;
    }
    Path path = item.resolve( entry );
    // Taken now, so the dialog attaches to the panel that was active when the command ran.
    TaskContext taskContext = selection.getTaskContext();
    context.runAsync( () -> {
      AttributeEditor editor;
      try {
        if( item instanceof FolderEntry folder ) {
          // the panels are shown anew after each change (open), so there is nothing more to do
          editor = new RunnablePermissionsEditor( folder.getPermissions( entry ), entry, folder, () -> { } );
        }
        else if( Files.getFileStore( path ).supportsFileAttributeView( "unix" ) ) {
          // The mask keeps the permission bits plus setuid, setgid and sticky, and drops the
          // file-type bits: 0100644 becomes 0644.
          editor = new PathApplierPage( (Integer)Files.getAttribute( path, "unix:mode" ) & 07777, path, operations );
        }
        else {
          editor = new DosAttributesEditor( Files.readAttributes( path, DosFileAttributes.class ), path, operations );
        }
      } catch( IOException | UnsupportedOperationException e ) {
        showError( "Failed to read the permissions of '" + path.getFileName() + "'.", e );
        return;
      }
      // Widgets must be made on the UI thread, so the dialog opens there.
      UiThread.asyncExec( () -> open( editor, path, taskContext ), context );
    } );
  }

  private void open( AttributeEditor editor, Path path, TaskContext taskContext ) {
    PermissionsPage page = new PermissionsPage( editor, context );
    page.setParent( taskContext.getControl() );
    page.open( new BaseTask() {
      @Override
      protected void run() {
        Applier applier = page.getApplier();
        context.runAsync( () -> {
          try {
            applier.apply();
          } catch( IOException e ) {
            showError( "Failed to set the permissions of '" + path.getFileName() + "'.", e );
          }
          // The panels refresh whether or not applying failed.
          UiThread.asyncExec( operations::refresh, context );
        } );
      }
    } );
  }

  private void showError( String header, Exception e ) {
    MessageDialog.showError( null, "Permissions", header, "Details: " + e.getMessage(), false, context );
  }
}
