/*
 * Picks the 7z executable: the one set on the Tools page first, then the first executable named 7z
 * on the PATH, then the first named 7zz.
 */
package nortania;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Finds the 7z executable: the one set on the Tools page, else 7z or 7zz on the PATH.
 */
public final class SevenZipLocator {
  private final ToolsManager tools;

  public SevenZipLocator( ToolsManager tools ) {
    this.tools = tools;
  }

  /**
   * The executable; without one, "7z", whose start then fails.
   */
  public Path getExecutable() {
    Path configured = tools.getSevenZipExecutable();
    if( configured != null ) {
      return configured;
    }
    // The name loop is outside the directory loop, so 7z in any PATH directory wins over 7zz in an
    // earlier one.
    for( String name : List.of( "7z", "7zz" ) ) {
      for( String directory : System.getenv().getOrDefault( "PATH", "" ).split( File.pathSeparator ) ) {
        Path candidate = Path.of( directory, name );
        // Empty PATH entries are skipped, since they would give the bare relative name.
        if( !directory.isEmpty() && Files.isExecutable( candidate ) ) {
          return candidate;
        }
      }
    }
    return Path.of( "7z" );
  }
}
