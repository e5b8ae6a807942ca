/*
 * Gives the starting directory for local files: always the home directory from the user.home
 * system property, whatever the target.
 */
package nortania;

import java.nio.file.Path;

/**
 * Where local files go when the other panel shows no local directory: the user's home.
 */
final class FileDefaults {
  private FileDefaults() {
  }

  static Path getDefaultDirectory( SelectableItem target ) {
    return Path.of( System.getProperty( "user.home" ) );
  }
}
