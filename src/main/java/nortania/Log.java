/*
 * Wraps one java.util.logging Logger per name under the "nortania." prefix and maps debug, info,
 * warn and error onto FINE, INFO, WARNING and SEVERE.
 */
package nortania;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's logger, over java.util.logging.
 */
public final class Log {
  private final Logger logger;

  Log( String name ) {
    logger = Logger.getLogger( "nortania." + name );
  }

  public void debug( String message ) {
    // FINE is below the INFO level java.util.logging shows by default, so these messages stay
    // hidden unless the logging is configured.
    logger.fine( message );
  }

  public void info( String message ) {
    logger.info( message );
  }

  public void warn( String message ) {
    logger.warning( message );
  }

  public void warn( String message, Throwable error ) {
    logger.log( Level.WARNING, message, error );
  }

  public void error( Throwable error ) {
    // The error's own message becomes the log message, null when the error has none.
    logger.log( Level.SEVERE, error.getMessage(), error );
  }

  public void error( String message ) {
    logger.severe( message );
  }

  public void error( String message, Throwable error ) {
    logger.log( Level.SEVERE, message, error );
  }
}
