package nortania;

import java.util.List;
import java.util.stream.Collectors;

public final class FileUtil {
  private FileUtil() {
  }

  /**
   * The command line as one string, with arguments that hold spaces quoted.
   */
  public static String toCommandLineString( List<String> commandLine ) {
    return commandLine.stream().map( arg -> arg.isEmpty() || arg.contains( " " ) ? "\"" + arg + "\"" : arg )
      .collect( Collectors.joining( " " ) );
  }
}
