/*
 * Reads app.properties from the class path once, when the class loads, and answers the name,
 * version and build date from it, with a system property taking precedence. A missing resource
 * leaves every value empty, and a failed read is logged. isOldVersion() parses the build date as
 * an ISO date.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Properties;

/**
 * The program's name, version and build date, which the build writes into app.properties; a system
 * property nortania.KEY (such as nortania.built=2020-01-31) overrides a value.
 */
public final class AppInfo {
  private static final Properties values = new Properties();

  static {
    try( InputStream in = AppInfo.class.getResourceAsStream( "app.properties" ) ) {
      if( in != null ) {
        values.load( in );
      }
    } catch( IOException e ) {
      LogFactory.getLogger( "app" ).warn( "Failed to read app.properties", e );
    }
  }

  private AppInfo() {
  }

  private static String get( String key ) {
    // A key set nowhere gives an empty string, never null.
    return System.getProperty( "nortania." + key, values.getProperty( key, "" ) );
  }

  public static String getProductName() {
    return get( "name" );
  }

  public static String getVersion() {
    return get( "version" );
  }

  public static String getBuildDate() {
    return get( "built" );
  }

  /**
   * Whether this is a rather old version: built more than half a year ago. A build without a date
   * is not.
   */
  public static boolean isOldVersion() {
    try {
      // An empty or non-ISO date throws DateTimeParseException, which is caught below, so such a
      // build never counts as old; otherwise the date plus six months must lie strictly before
      // today.
      return LocalDate.parse( getBuildDate() ).plusMonths( 6 ).isBefore( LocalDate.now() );
    } catch( DateTimeParseException e ) {
      return false;
    }
  }

  public static String getNameAndVersion() {
    return getProductName() + " " + getVersion();
  }
}
