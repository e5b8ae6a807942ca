package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The user's settings: keys and values saved in settings.properties of the settings directory on
 * each change.
 */
public final class Settings {
  private static final Log log = LogFactory.getLogger( "settings" );

  private final Path file;
  private final Properties values = new Properties();

  public Settings( Path directory ) {
    file = directory.resolve( "settings.properties" );
    if( Files.isRegularFile( file ) ) {
      try( InputStream in = Files.newInputStream( file ) ) {
        values.load( in );
      } catch( IOException e ) {
        log.warn( "Failed to read " + file, e );
      }
    }
  }

  Properties getValues() {
    return values;
  }

  public String get( String key, String defaultValue ) {
    return values.getProperty( key, defaultValue );
  }

  public void put( String key, String value ) {
    if( value == null ) {
      values.remove( key );
    }
    else {
      values.setProperty( key, value );
    }
    save();
  }

  public boolean getBoolean( String key, boolean defaultValue ) {
    String value = values.getProperty( key );
    return value == null ? defaultValue : Boolean.parseBoolean( value );
  }

  public void setBoolean( String key, boolean value ) {
    put( key, String.valueOf( value ) );
  }

  public int getInt( String key, int defaultValue ) {
    try {
      return Integer.parseInt( values.getProperty( key, String.valueOf( defaultValue ) ) );
    } catch( NumberFormatException e ) {
      return defaultValue;
    }
  }

  public void putInt( String key, int value ) {
    put( key, String.valueOf( value ) );
  }

  private void save() {
    try {
      Files.createDirectories( file.getParent() );
      try( OutputStream out = Files.newOutputStream( file ) ) {
        values.store( out, "nortania settings" );
      }
    } catch( IOException e ) {
      log.warn( "Failed to save " + file, e );
    }
  }
}
