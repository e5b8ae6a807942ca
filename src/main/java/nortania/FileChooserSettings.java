/*
 * The options of a file chooser: an optional type filter, a start directory and a title. save()
 * uses them in an SWT save dialog that proposes a file name, and passes the chosen path to a
 * callback. A canceled dialog calls nothing.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.Nullable;

/**
 * What a file chooser offers: a filter (null for all files), its start directory and its title.
 */
public record FileChooserSettings( @Nullable FileTypeFilter filter, @Nullable String directory, String title ) {
  public static FileChooserSettings create( @Nullable FileTypeFilter filter, @Nullable String directory, String title ) {
    return new FileChooserSettings( filter, directory, title );
  }

  /**
   * Lets the user choose where to save a file, proposing the file; chosen gets the file unless
   * the user cancels.
   */
  public void save( Path file, PageContext context, Consumer<Path> chosen ) {
    FileDialog dialog = new FileDialog( context.getShell(), SWT.SAVE );
    dialog.setText( title );
    // Makes the dialog ask for confirmation before the user picks a file that already exists.
    dialog.setOverwrite( true );
    // The start directory is the configured one, else the proposed file's parent, else null for a
    // file with no parent, such as a bare name.
    dialog.setFilterPath( directory != null ? directory : file.getParent() != null ? file.getParent().toString() : null );
    dialog.setFileName( file.getFileName().toString() );
    if( filter != null ) {
      dialog.setFilterNames( new String[] { filter.name() } );
      dialog.setFilterExtensions( new String[] { filter.pattern() } );
    }
    String name = dialog.open();
    // FileDialog.open() returns null on cancel, and then the consumer is not called.
    if( name != null ) {
      chosen.accept( Path.of( name ) );
    }
  }
}
