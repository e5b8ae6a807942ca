/*
 * Helpers for SWT's UI thread: one checks that the caller is on it, the other queues work onto it
 * for a window.
 */
package nortania;

import org.eclipse.swt.widgets.Display;

public final class UiThread {
  private UiThread() {
  }

  public static void assertUiThread() {
    // SWT's Display.getCurrent() is null on any thread that owns no display.
    if( Display.getCurrent() == null ) {
      throw new IllegalStateException( "not on the UI thread" );
    }
  }

  /**
   * Runs the code on the UI thread later, unless the window has closed by then.
   */
  public static void asyncExec( Runnable runnable, PageContext window ) {
    Display.getDefault().asyncExec( () -> {
      // The window may close between queuing and running; in that case the runnable is silently
      // dropped.
      if( !window.getShell().isDisposed() ) {
        runnable.run();
      }
    } );
  }
}
