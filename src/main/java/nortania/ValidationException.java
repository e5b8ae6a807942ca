package nortania;

/**
 * An editor's value is invalid; the message, when there is one, is shown to the user.
 */
public class ValidationException extends Exception {
  public ValidationException() {
    super( null, null, false, false );
  }

  public ValidationException( String message ) {
    super( message, null, false, false );
  }
}
