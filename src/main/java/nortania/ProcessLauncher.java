/*
 * Starts an outside program with both output streams discarded and does not wait for it.
 * startOrShowError wraps this start in an error dialog.
 */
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
    // Discarding the output means a program that writes a lot cannot block on a full pipe that
    // nobody reads.
    builder = new ProcessBuilder( commandLine ).redirectOutput( ProcessBuilder.Redirect.DISCARD )
      .redirectError( ProcessBuilder.Redirect.DISCARD );
  }

  public void setWorkingDirectory( Path directory ) {
    // null keeps the working directory of this process.
    builder.directory( directory != null ? directory.toFile() : null );
  }

  /**
   * Starts the program; when it can't be started, the window shows why under the title.
   */
  public static void startOrShowError( List<String> commandLine, String title, PageContext context ) {
    try {
      new ProcessLauncher( commandLine, null ).start();
    } catch( ProcessLaunchException e ) {
      // String.valueOf shows a null message as the text null.
      MessageDialog.showError( null, title, "Failed to start " + commandLine.get( 0 ) + ".", String.valueOf( e.getMessage() ), false,
                               context );
    }
  }

  public Process start() throws ProcessLaunchException {
    try {
      return builder.start();
    } catch( IOException e ) {
      // The IOException's message becomes the one shown to the user.
      throw new ProcessLaunchException( e.getMessage(), e );
    }
  }
}
