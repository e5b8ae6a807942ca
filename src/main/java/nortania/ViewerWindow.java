/*
 * Opens a read-only viewer window for a file. The file size is read once, and a SeekableSource
 * reopens the file as a stream or channel on demand. A TextNavigator over that source feeds a
 * TextViewCanvas in a new child shell. The monospace font lives as long as the shell, and Escape
 * in the canvas closes it.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * A window that shows a file's text in a TextViewCanvas, read as it scrolls; Escape closes it.
 */
final class ViewerWindow {
  private ViewerWindow() {
  }

  /**
   * Opens the file; a null charset reads UTF-8.
   */
  static void open( Path file, @Nullable Charset charset, Context context ) {
    long size;
    try {
      // If the size can't be read, an error dialog is shown and no window is opened.
      size = Files.size( file );
    } catch( IOException e ) {
      MessageDialog.showError( null, "View", "Failed to open " + file.getFileName() + ".", String.valueOf( e.getMessage() ), false, context );
      return;
    }
    SeekableSource source = new SeekableSource() {
      @Override
      public long size() {
        // The size is captured at open time and does not follow later changes to the file.
        return size;
      }

      @Override
      protected InputStream openStream() throws IOException {
        // Each call opens a new stream or channel on the file.
        return Files.newInputStream( file );
      }

      @Override
      protected SeekableByteChannel openChannel() throws IOException {
        return Files.newByteChannel( file );
      }
    };
    Shell shell = new Shell( context.getShell(), SWT.SHELL_TRIM );
    shell.setText( file.toString() );
    shell.setLayout( new FillLayout() );
    // The font is an operating-system resource owned here, so the shell's dispose listener
    // releases it.
    Font font = new Font( shell.getDisplay(), "Monospace", 10, SWT.NORMAL );
    shell.addDisposeListener( e -> font.dispose() );
    TextViewCanvas canvas = new TextViewCanvas( shell );
    canvas.setFont( font );
    // A null charset falls back to UTF-8.
    canvas.setNavigator( new TextNavigator( source, charset != null ? charset : StandardCharsets.UTF_8 ) );
    // The listener is on the canvas, so Escape only works while the canvas has focus.
    canvas.addListener( SWT.KeyDown, event -> {
      if( event.keyCode == SWT.ESC ) {
        shell.close();
      }
    } );
    shell.setSize( 800, 600 );
    shell.open();
  }
}
