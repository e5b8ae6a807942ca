/*
 * Static helpers that parse text into paths, test for directories and shared file stores, and take
 * names and extensions apart. Text that fails to parse gives null instead of an exception.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class PathUtil {
  private PathUtil() {
  }

  @Nullable
  public static Path parse( String text ) {
    try {
      // Text the path syntax refuses throws InvalidPathException, which becomes null here.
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
    // A path that parses but is missing, or is a regular file, also gives null.
    return path != null && Files.isDirectory( path ) ? path : null;
  }

  /**
   * The last element of the path, or the whole path at a root.
   */
  public static String getName( Path path ) {
    Path name = path.getFileName();
    // A root such as "/" has no file name, so the whole path is returned.
    return name != null ? name.toString() : path.toString();
  }

  /**
   * The path as the user sees it in messages.
   */
  public static String format( Path path ) {
    return path.toString();
  }

  /**
   * Whether both paths lie on the same file store (file system); a path that does not exist yet
   * counts by its nearest existing parent.
   */
  public static boolean isSameFileStore( Path path1, Path path2 ) {
    try {
      // If either store lookup fails, the paths count as being on different stores.
      return Files.getFileStore( existing( path1 ) ).equals( Files.getFileStore( existing( path2 ) ) );
    } catch( IOException e ) {
      return false;
    }
  }

  private static Path existing( Path path ) {
    Path result = path.toAbsolutePath();
    // Walks up until something exists, and a link counts as existing in itself. The loop ends at
    // the root, whose parent is null, even if that root is missing. Example: for /data/new/a.txt
    // with only /data present, the result is /data.
    while( result.getParent() != null && !Files.exists( result, LinkOption.NOFOLLOW_LINKS ) ) {
      result = result.getParent();
    }
    return result;
  }

  /**
   * The part after the last dot of a name, or "" without one.
   */
  public static String getExtension( String name ) {
    int dot = name.lastIndexOf( '.' );
    // The dot > 0 test keeps a leading dot from counting: "a.tar.gz" gives "gz", while ".profile"
    // and "README" give "".
    return dot > 0 ? name.substring( dot + 1 ) : "";
  }
}
