/*
 * Stores the named SFTP profiles and the last details used as text in Settings. Each profile is
 * one line of five tab-separated fields (name, host, port, user, key file), with absent values
 * left empty. The named profiles are kept as lines joined by newlines under one key; every add or
 * remove rewrites and saves the whole list.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The SFTP profiles and the last details used, kept in the settings.
 */
final class SftpProfileStore {
  private static final String PROFILES = "sftp.profiles";
  private static final String DEFAULT = "sftp.default";

  private final Settings settings;

  SftpProfileStore( Settings settings ) {
    this.settings = settings;
  }

  /**
   * The last details used, or port 22 and the user's login name.
   */
  SftpProfile getDefault() {
    String value = settings.get( DEFAULT, null );
    // With nothing saved, the host is null and the user is the system's login name.
    return value != null ? parse( value ) : new SftpProfile( null, 22, System.getProperty( "user.name" ), null );
  }

  void save( SftpProfile profile ) {
    settings.put( DEFAULT, format( profile ) );
  }

  List<SftpProfile> getAll() {
    List<SftpProfile> profiles = new ArrayList<>();
    // An empty stored value splits to one empty line, which is skipped.
    for( String line : settings.get( PROFILES, "" ).split( "\n" ) ) {
      if( !line.isEmpty() ) {
        profiles.add( parse( line ) );
      }
    }
    return profiles;
  }

  void add( SftpProfile profile ) {
    List<SftpProfile> profiles = getAll();
    // A profile is appended even when one of the same name is already stored.
    profiles.add( profile );
    store( profiles );
  }

  void remove( SftpProfile profile ) {
    List<SftpProfile> profiles = getAll();
    // Every stored profile with that name is removed.
    profiles.removeIf( p -> p.name.equals( profile.name ) );
    store( profiles );
  }

  private void store( List<SftpProfile> profiles ) {
    List<String> lines = new ArrayList<>();
    for( SftpProfile profile : profiles ) {
      lines.add( format( profile ) );
    }
    settings.put( PROFILES, String.join( "\n", lines ) );
  }

  private static String format( SftpProfile profile ) {
    // An unnamed profile with host h, port 22, user u and no key gives "\th\t22\tu\t".
    return String.join( "\t", Objects.toString( profile.name, "" ), Objects.toString( profile.host, "" ), String.valueOf( profile.port ),
                        Objects.toString( profile.user, "" ), profile.keyFile != null ? profile.keyFile.toString() : "" );
  }

  private static SftpProfile parse( String line ) {
    // The limit -1 keeps the empty last field, so a line always has five parts.
    String[] parts = line.split( "\t", -1 );
    return new SftpProfile( nullable( parts[0] ), nullable( parts[1] ), Integer.parseInt( parts[2] ), nullable( parts[3] ),
                            parts[4].isEmpty() ? null : Path.of( parts[4] ) );
  }

  /**
   * An absent value is stored empty: no field gives an empty text.
   */
  private static String nullable( String value ) {
    return value.isEmpty() ? null : value;
  }
}
