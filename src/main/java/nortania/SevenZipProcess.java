/*
 * Starts 7z with its command line, closes its input, and reads its combined output line by line,
 * passing each line to onLine(). A side task on the executor polls the monitor every 100 ms and
 * destroys the process once the monitor reports a cancel. Error lines are kept for the failure
 * message. Arguments have to be added before run().
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs the 7z executable with a command, such as "x", and further arguments; each line of its
 * output goes to onLine(). The monitor can cancel it.
 */
class SevenZipProcess {
  private final List<String> commandLine = new ArrayList<>();
  private final Executor executor;
  /**
   * Without a monitor, nothing cancels.
   */
  private CancelMonitor monitor = () -> false;

  SevenZipProcess( String exePath, String command, Executor executor ) {
    this.executor = executor;
    commandLine.add( exePath );
    commandLine.add( command );
  }

  void addArgument( String argument ) {
    commandLine.add( argument );
  }

  void setMonitor( CancelMonitor monitor ) {
    this.monitor = monitor;
  }

  /**
   * Runs 7z to its end. It gets no input, so a question, such as whether to overwrite a file,
   * ends it with a failure.
   */
  void run() throws SevenZipException {
    Process process;
    try {
      // Error output is merged into the output, so one reader sees every line and 7z cannot block
      // on a full error pipe.
      process = new ProcessBuilder( commandLine ).redirectErrorStream( true ).start();
      // Closing its input means a question from 7z finds no answer.
      process.getOutputStream().close();
    } catch( IOException e ) {
      throw new SevenZipException( "Failed to start " + commandLine.get( 0 ) + ": " + e.getMessage() );
    }
    // The watcher ends by itself once the process is gone.
    executor.execute( () -> {
      while( process.isAlive() ) {
        if( monitor.isCanceled() ) {
          process.destroy();
        }
        try {
          Thread.sleep( 100 );
        } catch( InterruptedException e ) {
          return;
        }
      }
    } );
    List<String> errors = new ArrayList<>();
    try( BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream(), StandardCharsets.UTF_8 ) ) ) {
      for( String line = reader.readLine(); line != null; line = reader.readLine() ) {
        // errors, and the question for a file that exists, with the file's path on the next line
        if( line.startsWith( "ERROR" ) || line.startsWith( "Would you like to replace" )
            || !errors.isEmpty() && errors.get( errors.size() - 1 ).startsWith( "Would" ) ) {
          errors.add( line );
        }
        onLine( line );
      }
      int exitCode = process.waitFor();
      // A canceled run is reported as canceled before the exit code is checked, because the
      // destroyed process also ends with a failure code.
      if( monitor.isCanceled() ) {
        throw new SevenZipAbortedException();
      }
      if( exitCode != 0 ) {
        throw new SevenZipException( "7z ended with exit code " + exitCode + ( errors.isEmpty() ? "." : ":\n" + String.join( "\n", errors ) ) );
      }
    } catch( IOException | InterruptedException e ) {
      throw new SevenZipException( e.getMessage() );
    }
  }

  /**
   * A line of the output.
   */
  protected void onLine( String line ) {
  }
}
