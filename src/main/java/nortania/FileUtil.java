/*
 * Static helpers with no shared state. They list a directory's children, test whether a path lies
 * under a directory, format paths, search the PATH for a program and join a command line for
 * display.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public final class FileUtil {
  private FileUtil() {
  }

  /**
   * The paths of the directory's children, in a list that may be changed.
   */
  public static List<Path> listChildren( Path directory ) throws IOException {
    // Try-with-resources closes the directory stream once the children are collected, also when
    // collecting fails.
    try( Stream<Path> children = Files.list( directory ) ) {
      return children.collect( Collectors.toCollection( ArrayList::new ) );
    }
  }

  /**
   * Whether the path is the directory or lies inside it.
   */
  public static boolean isInside( Path path, Path directory ) {
    // startsWith compares whole name elements, so /a/bc is not inside /a/b; normalizing both sides
    // first lets /a/x/../b count as inside /a.
    return path.toAbsolutePath().normalize().startsWith( directory.toAbsolutePath().normalize() );
  }

  /**
   * The path as the user reads it: absolute.
   */
  public static String toPathString( Path path ) {
    return path.toAbsolutePath().toString();
  }

  /**
   * The program of this name in a directory of the PATH, or null when there is none.
   */
  @Nullable
  public static Path findExecutable( String name ) {
    for( String directory : System.getenv().getOrDefault( "PATH", "" ).split( File.pathSeparator ) ) {
      // Directories are tried in PATH order and the first match wins; an empty entry, which a
      // missing PATH also gives, means the current directory.
      Path program = Path.of( directory.isEmpty() ? "." : directory, name );
      if( Files.isExecutable( program ) && !Files.isDirectory( program ) ) {
        return program;
      }
    }
    return null;
  }

  /**
   * The command line as one string, with arguments that hold spaces quoted.
   */
  public static String toCommandLineString( List<String> commandLine ) {
    // Example: [ls, my file, ""] gives ls "my file" ""; an empty argument is quoted so it is not
    // lost.
    return commandLine.stream().map( arg -> arg.isEmpty() || arg.contains( " " ) ? "\"" + arg + "\"" : arg )
      .collect( Collectors.joining( " " ) );
  }
}
