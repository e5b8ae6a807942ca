/*
 * Moves a file or directory into the per-user trash under the XDG data home. It first writes a
 * .trashinfo record holding the absolute, percent-encoded path and the local deletion time, then
 * moves the entry into files/ under the same name. Because the record is created with CREATE_NEW,
 * two entries with equal names never share one. If the move fails, the record is deleted again.
 */
package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The freedesktop trash in the user's data directory: a trashed entry goes to files/ and its
 * original path and deletion time to info/NAME.trashinfo.
 */
final class Trash {
  private Trash() {
  }

  public static boolean isSupported() {
    // Every platform except Windows and macOS is taken to use this trash layout.
    return !Platform.isWindows() && !Platform.isMac();
  }

  static Path getDirectory() {
    String dataHome = System.getenv( "XDG_DATA_HOME" );
    // An unset or empty XDG_DATA_HOME falls back to ~/.local/share under the user's home.
    Path data = dataHome != null && !dataHome.isEmpty() ? Path.of( dataHome ) : Path.of( System.getProperty( "user.home" ), ".local", "share" );
    return data.resolve( "Trash" );
  }

  public static void moveToTrash( Path path ) throws IOException {
    Path files = Files.createDirectories( getDirectory().resolve( "files" ) );
    Path info = Files.createDirectories( getDirectory().resolve( "info" ) );
    String name = path.getFileName().toString();
    // The info file is created first: it reserves the name.
    Path infoFile;
    for( int i = 1; ; i++ ) {
      // Candidates run name, name.2, name.3 and so on, until one info file can be newly created.
      String candidate = i == 1 ? name : name + "." + i;
      infoFile = info.resolve( candidate + ".trashinfo" );
      try {
        Files.writeString( infoFile, "[Trash Info]\nPath=" + encode( path.toAbsolutePath().toString() ) + "\nDeletionDate="
                                     + LocalDateTime.now().format( DateTimeFormatter.ISO_LOCAL_DATE_TIME ).substring( 0, 19 ) + "\n",
                           StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE );
        name = candidate;
        break;
      } catch( FileAlreadyExistsException e ) {
        // taken, try the next name
      }
    }
    try {
      Files.move( path, files.resolve( name ) );
    } catch( IOException e ) {
      // Releases the reserved name, so a failed move leaves no orphaned record behind.
      Files.deleteIfExists( infoFile );
      throw e;
    }
  }

  /**
   * The path with its bytes outside the unreserved characters and '/' percent-encoded.
   */
  private static String encode( String path ) {
    StringBuilder result = new StringBuilder();
    for( byte b : path.getBytes( StandardCharsets.UTF_8 ) ) {
      if( b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "/-_.~".indexOf( b ) >= 0 ) {
        result.append( (char)b );
      }
      else {
        // b & 0xFF turns negative UTF-8 bytes into 0x80 to 0xFF, so a space becomes %20 and é
        // (bytes C3 A9) becomes %C3%A9.
        result.append( String.format( "%%%02X", b & 0xFF ) );
      }
    }
    return result.toString();
  }
}
