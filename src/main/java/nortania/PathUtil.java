package nortania;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class PathUtil {
  private PathUtil() {
  }

  @Nullable
  public static Path parse( String text ) {
    try {
      return Path.of( text );
    } catch( InvalidPathException e ) {
      return null;
    }
  }

  /**
   * The path of an existing directory, or null.
   */
  @Nullable
  public static Path parseDirectory( String text ) {
    Path path = parse( text );
    return path != null && Files.isDirectory( path ) ? path : null;
  }

  /**
   * The last element of the path, or the whole path at a root.
   */
  public static String getName( Path path ) {
    Path name = path.getFileName();
    return name != null ? name.toString() : path.toString();
  }

  /**
   * The part after the last dot of a name, or "" without one.
   */
  public static String getExtension( String name ) {
    int dot = name.lastIndexOf( '.' );
    return dot > 0 ? name.substring( dot + 1 ) : "";
  }
}
