/*
 * Starts the program: main creates the SWT display, start builds AppServices from the settings
 * directory and the start directories and opens the first window, and the event loop runs until no
 * window is left.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Starts nortania: arguments are the left and right start directories. The system property
 * nortania.settings names the settings directory (default ~/.nortania).
 */
public final class Main {
  private Main() {
  }

  public static void main( String[] args ) {
    Display.setAppName( "nortania" );
    // The display has to exist before start, since start opens the first window.
    Display display = new Display();
    AppServices services = start( args );
    // The loop ends when the last window closes; shutdownNow then interrupts background work still
    // running, before the display is disposed.
    while( !services.getWindows().isEmpty() ) {
      if( !display.readAndDispatch() ) {
        display.sleep();
      }
    }
    services.getExecutor().shutdownNow();
    display.dispose();
  }

  /**
   * Creates the services and opens the first window.
   */
  static AppServices start( String... args ) {
    String home = System.getProperty( "user.home" );
    Path settingsDirectory = Path.of( System.getProperty( "nortania.settings", Path.of( home, ".nortania" ).toString() ) );
    List<Path> startDirectories = new ArrayList<>();
    for( String arg : args ) {
      // Relative arguments are resolved against the working directory.
      startDirectories.add( Path.of( arg ).toAbsolutePath() );
    }
    AppServices services = new AppServices( settingsDirectory, startDirectories );
    new ContextAction( services ).perform();
    return services;
  }
}
