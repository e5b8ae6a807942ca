/*
 * Holds the user's settings in one Properties table that is read from the file once, when the
 * object is made, and written back whole after every change. Strings, booleans, ints and lists of
 * tab-separated rows are all stored as text under their keys.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * The user's settings: keys and values saved in settings.properties of the settings directory on
 * each change.
 */
public final class Settings {
  private static final Log log = LogFactory.getLogger( "settings" );

  private final Path file;
  private final Properties values = new Properties();

  /**
   * A missing file gives empty settings; a read that fails is logged, and only what was read
   * before the failure is kept.
   */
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

  /**
   * The settings directory, which also holds the bug files.
   */
  public Path getDirectory() {
    return file.getParent();
  }

  /**
   * The live table: a change made through it is written only with the next put.
   */
  Properties getValues() {
    return values;
  }

  public String get( String key, String defaultValue ) {
    return values.getProperty( key, defaultValue );
  }

  /**
   * A null value removes the key; every call rewrites the whole file.
   */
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
    // Any text other than "true", in any case, reads as false.
    return value == null ? defaultValue : Boolean.parseBoolean( value );
  }

  public void setBoolean( String key, boolean value ) {
    put( key, String.valueOf( value ) );
  }

  public int getInt( String key, int defaultValue ) {
    try {
      // A missing key parses the default's own text; text that is not a number also gives the
      // default.
      return Integer.parseInt( values.getProperty( key, String.valueOf( defaultValue ) ) );
    } catch( NumberFormatException e ) {
      return defaultValue;
    }
  }

  public void putInt( String key, int value ) {
    put( key, String.valueOf( value ) );
  }

  /**
   * The rows stored under the key, each split into its fields; null when none were ever stored.
   */
  @Nullable
  public List<String[]> getList( String key ) {
    // The row count is kept under key.count and row i under key.i; a count of -1 means the list
    // was never stored.
    int count = getInt( key + ".count", -1 );
    if( count < 0 ) {
      return null;
    }
    List<String[]> rows = new ArrayList<>();
    for( int i = 0; i < count; i++ ) {
      // The limit -1 keeps empty trailing fields, so "a\t\t" gives three fields; a missing row
      // gives one empty field.
      rows.add( values.getProperty( key + "." + i, "" ).split( "\t", -1 ) );
    }
    return rows;
  }

  /**
   * Stores the rows under the key, the fields of each joined by tabs.
   */
  public void putList( String key, List<String[]> rows ) {
    // Rows left over from a longer list are removed: an old count of 5 and 3 new rows removes
    // key.3 and key.4.
    for( int i = rows.size(); i < getInt( key + ".count", 0 ); i++ ) {
      values.remove( key + "." + i );
    }
    for( int i = 0; i < rows.size(); i++ ) {
      // A field that holds a tab comes back as two fields.
      values.setProperty( key + "." + i, String.join( "\t", rows.get( i ) ) );
    }
    // Only this last put saves, so the whole list reaches the file in one write.
    putInt( key + ".count", rows.size() );
  }

  private void save() {
    try {
      // The settings directory may not exist yet on the first save.
      Files.createDirectories( file.getParent() );
      try( OutputStream out = Files.newOutputStream( file ) ) {
        values.store( out, "nortania settings" );
      }
    } catch( IOException e ) {
      // A failed save is only logged; the values stay in memory and go out with the next
      // successful save.
      log.warn( "Failed to save " + file, e );
    }
  }
}
