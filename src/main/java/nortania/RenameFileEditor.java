/*
 * A dialog editor with one text field for a file name. The field is created in createControl,
 * prefilled with the default value through fillEditor, and registered with the validator, which
 * calls back checkEditor. That check rejects empty text and text the default file system can't
 * parse as a path. commit copies the field text into editedName, which getEditedName returns
 * afterwards; before any commit it returns the default value given to the constructor.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameFileEditor extends BaseEditor implements EditorListener {

  private final String fileName;
  private TextFieldEditor nameEditor;
  /**
   * Holds the constructor's default value, which may be null, until commit replaces it with the
   * field text.
   */
  private String editedName;

  public RenameFileEditor( String shortcut,
                           String key,
                           String hint,
                           String fileName,
                           @Nullable String defaultValue,
                           String message,
                           @NotNull PageContext pageContext )
  {
    super( 2160, "fmName", key, hint, pageContext );
    this.fileName = fileName;
    this.editedName = defaultValue;
    setTitle( shortcut );
    getOkAction().setText( message );
  }

  @Override
  public void checkEditor( @NotNull CheckableEditor editor ) throws ValidationException {
    // The reference comparison works because this editor registers only nameEditor, in
    // createControl. Checks for other editors pass without a check.
    if( editor == nameEditor ) {
      String text = nameEditor.getValidText();
      // A null valid text raises a ValidationException without a message, unlike the "Invalid file
      // name" case below.
      if(text == null ) {
        throw new ValidationException();
      }
      if( !isValidPath( text ) ) {
        throw new ValidationException( "Invalid file name" );
      }
    }
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    Composite editorArea = WidgetFactory.createComposite( parent );
    nameEditor = new TextFieldEditor( fileName, false, editorArea );
    nameEditor.prepare();
    // A subclass can override fillEditor to change how the initial name is placed in the field.
    fillEditor( editedName, nameEditor );
    getValidator().registerCheckingEditor( nameEditor, this );
    GridBuilder.create( editorArea ).add( nameEditor );
    return editorArea;
  }

  @Override
  protected void commit() {
    editedName = nameEditor.getText();
    super.commit();
  }

  protected void fillEditor( String text, TextFieldEditor editor )  {
    editor.setText( text );
  }

  /**
   * Only rejects text that throws InvalidPathException. Text that parses as a longer path, such as
   * "a/b", still passes.
   */
  protected boolean isValidPath( String text ) {
    try {
      Paths.get( text );
      return true;
    } catch( InvalidPathException e ) {
      return false;
    }
  }

  public String getEditedName() {
    return editedName;
  }

}
