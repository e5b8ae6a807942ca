/*
 * Creates a Log per call; Logger.getLogger still shares one logger per name.
 */
package nortania;

public final class LogFactory {
  private LogFactory() {
  }

  public static Log getLogger( String name ) {
    return new Log( name );
  }
}
