package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public final class FileUtil {
  private FileUtil() {
  }

  /**
   * Whether the path is the directory or lies inside it.
   */
  public static boolean isInside( Path path, Path directory ) {
    return path.toAbsolutePath().normalize().startsWith( directory.toAbsolutePath().normalize() );
  }

  /**
   * The command line as one string, with arguments that hold spaces quoted.
   */
  public static String toCommandLineString( List<String> commandLine ) {
    return commandLine.stream().map( arg -> arg.isEmpty() || arg.contains( " " ) ? "\"" + arg + "\"" : arg )
      .collect( Collectors.joining( " " ) );
  }
}
