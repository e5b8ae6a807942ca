package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Starts an outside program; its output is dropped and it runs on after the start.
 */
public final class ProcessLauncher {
  private final ProcessBuilder builder;

  public ProcessLauncher( List<String> commandLine, Executor executor ) {
    builder = new ProcessBuilder( commandLine ).redirectOutput( ProcessBuilder.Redirect.DISCARD )
      .redirectError( ProcessBuilder.Redirect.DISCARD );
  }

  public void setWorkingDirectory( Path directory ) {
    builder.directory( directory != null ? directory.toFile() : null );
  }

  public Process start() throws ProcessLaunchException {
    try {
      return builder.start();
    } catch( IOException e ) {
      throw new ProcessLaunchException( e.getMessage(), e );
    }
  }
}
