/*
 * Maps a drive's root path to the directory to open on it.
 */
package nortania;

import java.nio.file.Path;

/**
 * Turns a drive into the directory to go to on it.
 */
public interface PathResolver {
  Path resolve( Path drive );
}
