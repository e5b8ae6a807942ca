/*
 * Sets the last-modified time of the selected entries: perform turns the entries into absolute
 * paths and starts an asynchronous task with them, scheduleSetTime opens the time dialog whose
 * listener receives the path set, and setFileTimes applies one time to every path and then queues
 * a refresh.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class SetTimeAction extends AbstractSelectionAction {
  final Context context;
  private final FileOperations attributes;

  public SetTimeAction( Selection selection, Context context, FileOperations attributes ) {
    super( selection );
    this.context = context;
    this.attributes = attributes;
    init();
  }

  @Override
  protected boolean isEnabled( @NotNull Selection selection ) {
    return super.isEnabled( selection ) && selection.getCount() > 0;
  }

  @Override
  protected void perform( @NotNull Selection selection, @NotNull FileItem item ) {
    FilePanel page = selection.getPage();
    Set fileSet = selection.getEntries();
    if( fileSet.isEmpty() ) {
      return;
    }
    // Each entry is resolved against the FileItem to an absolute path; collecting into a HashSet
    // drops duplicate paths.
    Set fileList = ( Set )CollectionUtil.map( fileSet, ( Function<FileEntry, Path> )entry -> item.resolve( entry ), new HashSet() );
    context.runAsync( new SetTimeStartTask( this, fileList, page ) );
  }

  //////////////////
  // Internal code

  final void scheduleSetTime( Set fileSet, Date time, FilePanel sourcePage ) {
    SetTimeDialog dialog = new SetTimeDialog( time, context.getPageContext() );
    // The dialog is parented to the source page's control so it opens over that page.
    dialog.setParent( sourcePage.getControl() );
    dialog.open( new SetTimeDialogListener( this, dialog, fileSet ) );
  }

  void setFileTimes( Set fileSet, FileTime time ) {
    // A failing path shows its own error dialog and the loop goes on, so one bad file does not
    // stop the others.
    for( Path path : ( Set<Path> )fileSet ) {
      try {
        attributes.setLastModifiedTime( path, time );
      } catch( IOException exception ) {
        showError( exception, "Failed to set time for '" + path.getFileName() + "'." );
      }
    }
    // The refresh is queued on the UI thread once, after all paths, whether or not some of them
    // failed.
    UiThread.asyncExec( attributes::refresh, context );
  }

  private void showError( Exception exception, String message ) {
    MessageDialog.showError( null,
                              "Set Time",
                              message,
                              "Details: " + exception.getMessage(),
                              false,
                              context.getPageContext() );
  }
}
