/*
 * Finds the newest modification time among the chosen files on a worker thread, then schedules the
 * Set Time dialog on the UI thread with that time preset. A file that cannot be read is left out,
 * and when no time was found the current time is used.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Set;

/**
 * Reads the modification times of the files off the UI thread and opens the Set Time dialog with
 * the newest of them.
 */
final class SetTimeStartTask implements Runnable {
  private final SetTimeAction action;
  private final Set<Path> files;
  private final FilePanel page;

  SetTimeStartTask( SetTimeAction action, Set<Path> files, FilePanel page ) {
    this.action = action;
    this.files = files;
    this.page = page;
  }

  @Override
  public void run() {
    // Zero stands for no time found yet; for files at 1000 ms and 5000 ms the loop ends with 5000.
    long newest = 0;
    for( Path file : files ) {
      try {
        newest = Math.max( newest, Files.getLastModifiedTime( file ).toMillis() );
      } catch( IOException e ) {
        // gone or unreadable: the others give the time
      }
    }
    // Zero means no file gave a time, or all gave the epoch, so the dialog starts at the current
    // time.
    Date time = newest > 0 ? new Date( newest ) : new Date();
    // The dialog has to be opened on the UI thread, so the result goes back through UiThread.
    UiThread.asyncExec( () -> action.scheduleSetTime( files, time, page ), action.context );
  }
}
