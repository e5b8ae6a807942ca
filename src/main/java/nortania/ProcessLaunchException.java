/*
 * Reports that an outside program could not be started, along with the cause.
 */
package nortania;

public class ProcessLaunchException extends Exception {
  public ProcessLaunchException( String message, Throwable cause ) {
    super( message, cause );
  }
}
