/*
 * A text field for a program's path with a button that opens a file chooser. The chooser's title,
 * start directory and optional filter come from a FileChooserSettings. setValue() fills the field
 * from a Path, and a null Path becomes null text.
 */
package nortania;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.Nullable;

/**
 * A field for a program file with a button that chooses one.
 */
public final class ExecutableFieldEditor extends TextFieldEditor {
  private ExecutableFieldEditor( String label, Composite parent ) {
    super( label, false, parent );
  }

  public static ExecutableFieldEditor create( String label, FileChooserSettings chooser, PageContext window, Composite parent ) {
    ExecutableFieldEditor editor = new ExecutableFieldEditor( label, parent );
    editor.prepare();
    editor.addChooser( () -> {
      FileDialog dialog = new FileDialog( window.getShell(), SWT.OPEN );
      dialog.setText( chooser.title() );
      dialog.setFilterPath( chooser.directory() );
      // Without a filter the chooser shows all files; with one it offers just that single name and
      // pattern.
      if( chooser.filter() != null ) {
        dialog.setFilterNames( new String[] { chooser.filter().name() } );
        dialog.setFilterExtensions( new String[] { chooser.filter().pattern() } );
      }
      // Returns the chosen path, or null on cancel, since FileDialog.open() does so.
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

  public void setValue( @Nullable Path path ) {
    setText( path != null ? path.toString() : null );
  }
}
