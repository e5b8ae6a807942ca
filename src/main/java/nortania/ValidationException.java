/*
 * A checked exception for a rejected editor value. It carries an optional editor, title and
 * details next to the message. The shorter constructors fill the missing parts with null, so any
 * getter may return null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * An editor's value is invalid; the message, when there is one, is shown to the user. Thrown on
 * OK, it names the editor at fault, and may have a title and details for the error shown.
 */
public class ValidationException extends Exception {
  private final CheckableEditor editor;
  private final String title;
  private final String details;

  public ValidationException() {
    // Message, editor, title and details are all null.
    this( null, null, null, null );
  }

  public ValidationException( String message ) {
    this( null, null, message, null );
  }

  public ValidationException( @Nullable CheckableEditor editor, @Nullable String title, String message ) {
    this( editor, title, message, null );
  }

  public ValidationException( @Nullable CheckableEditor editor, @Nullable String title, String message, @Nullable String details ) {
    // The cause is null. Suppression and the writable stack trace are off, so no stack trace is
    // captured, which keeps this frequent exception cheap.
    super( message, null, false, false );
    this.editor = editor;
    this.title = title;
    this.details = details;
  }

  @Nullable
  public CheckableEditor getEditor() {
    return editor;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  @Nullable
  public String getDetails() {
    return details;
  }
}
