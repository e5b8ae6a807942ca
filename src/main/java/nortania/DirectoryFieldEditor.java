/*
 * A text field for a directory path with a button that opens the platform's directory chooser.
 * create() builds the editor, prepares it and attaches the chooser, which starts at whatever path
 * the field holds. checkPath() is what validation calls: it accepts only absolute paths and, when
 * the editor was made with mustExist, only paths of existing directories.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.Nullable;

/**
 * A field for a directory with a button that chooses one.
 */
public final class DirectoryFieldEditor extends TextFieldEditor {
  /**
   * Set once at creation; when true, checkPath() also asks the file system whether the directory
   * is there.
   */
  private final boolean mustExist;

  private DirectoryFieldEditor( String label, boolean mustExist, Composite parent ) {
    super( label, false, parent );
    this.mustExist = mustExist;
  }

  /**
   * An editor whose checkPath() wants an existing directory when mustExist holds.
   */
  public static DirectoryFieldEditor create( String label, boolean mustExist, String chooserTitle, PageContext window, Composite parent ) {
    DirectoryFieldEditor editor = new DirectoryFieldEditor( label, mustExist, parent );
    editor.prepare();
    // The chooser opens on the window's shell and returns the chosen path, or null when the user
    // cancels, since DirectoryDialog.open() does so.
    editor.addChooser( () -> {
      DirectoryDialog dialog = new DirectoryDialog( window.getShell() );
      dialog.setMessage( chooserTitle );
      // Starts the chooser at the text typed so far, so an edited path is where the user goes on
      // browsing.
      dialog.setFilterPath( editor.getText() );
      return dialog.open();
    } );
    return editor;
  }

  /**
   * Returns the editor itself, typed as its TextFieldEditor base.
   */
  public TextFieldEditor getTextEditor() {
    return this;
  }

  /**
   * Throws when the field holds no absolute path, or with mustExist no existing directory.
   */
  public void checkPath() throws ValidationException {
    Path path = getPath();
    // A null path counts as empty input; a relative entry such as "tmp/out" also fails here,
    // before the file system is asked.
    if( path == null || !path.isAbsolute() ) {
      throw new ValidationException( "Please enter an absolute path." );
    }
    // Files.isDirectory() is false both for a missing path and for a path that names a regular
    // file, so both fail here.
    if( mustExist && !Files.isDirectory( path ) ) {
      throw new ValidationException( "The directory does not exist." );
    }
  }
}
