/*
 * A progress dialog that worker threads update while the UI thread draws it. The constructor
 * schedules open after 400 ms. setText and update store values in volatile fields and post show to
 * the UI thread. close marks the work done, so a pending open does nothing. Cancel and the
 * window's close button only set a flag, which the work reads through isCanceled.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog of background work: its title, what it does now, a progress bar and Cancel. It opens
 * only when the work takes longer than a moment and no other dialog is open; the work reports to
 * it from any thread.
 */
final class ProgressDialog implements Progress, CancelMonitor {
  private static final int DELAY_MS = 400;

  private final String title;
  private final PageContext window;
  /**
   * These fields are written on one thread and read on the other, so they are volatile.
   */
  private volatile boolean canceled;
  private volatile boolean done;
  private volatile String text = "";
  private volatile int percent;
  private Shell shell;
  private Label label;
  private ProgressBar bar;

  ProgressDialog( String title, PageContext window ) {
    this.title = title;
    this.window = window;
    Display.getDefault().timerExec( DELAY_MS, this::open );
  }

  private void open() {
    // The work may have ended, or the window closed, during the delay.
    if( done || window.getShell().isDisposed() ) {
      return;
    }
    // A question of the work is answered first.
    for( Shell other : window.getShell().getShells() ) {
      // Any visible child shell, such as a question from the work, postpones the dialog by another
      // delay. This repeats until no child shell is visible.
      if( other.isVisible() ) {
        Display.getDefault().timerExec( DELAY_MS, this::open );
        return;
      }
    }
    shell = new Shell( window.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
    shell.setText( title );
    shell.setLayout( new GridLayout( 1, false ) );
    label = new Label( shell, SWT.NONE );
    GridData data = new GridData( SWT.FILL, SWT.CENTER, true, false );
    data.widthHint = 400;
    label.setLayoutData( data );
    bar = new ProgressBar( shell, SWT.SMOOTH );
    bar.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
    Button cancel = new Button( shell, SWT.PUSH );
    cancel.setText( "Cancel" );
    cancel.setLayoutData( new GridData( SWT.END, SWT.CENTER, false, false ) );
    cancel.addListener( SWT.Selection, e -> {
      canceled = true;
      cancel.setEnabled( false );
    } );
    shell.addListener( SWT.Close, e -> canceled = true );
    // Shows any values reported before the dialog existed.
    show();
    shell.pack();
    // Placed 100 pixels right of and below the window's top-left corner.
    shell.setLocation( window.getShell().getLocation().x + 100, window.getShell().getLocation().y + 100 );
    shell.open();
  }

  private void show() {
    if( shell != null && !shell.isDisposed() ) {
      label.setText( text );
      bar.setSelection( percent );
    }
  }

  @Override
  public void setText( String text ) {
    this.text = text;
    Display.getDefault().asyncExec( this::show );
  }

  @Override
  public void update( long done, long total ) {
    // Integer math: 3 done of 8 gives 37, and a total of 0 gives 0.
    percent = total > 0 ? (int)( 100 * done / total ) : 0;
    Display.getDefault().asyncExec( this::show );
  }

  @Override
  public boolean isCanceled() {
    // Once the work is done, it also reads as canceled.
    return canceled || done;
  }

  /**
   * Closes the dialog when the work has ended; on the UI thread.
   */
  void close() {
    // Set first so a pending open does not show the dialog.
    done = true;
    if( shell != null && !shell.isDisposed() ) {
      shell.dispose();
    }
  }
}
