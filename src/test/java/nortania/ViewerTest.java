/*
 * Tests the text viewer: scrolling by keys, wheel and scroll bar, tab expansion, reading the end
 * of a large file without loading it all, and horizontal scrolling. The viewer is opened from the
 * File menu, or a TextViewCanvas is built on its own shell and given a TextNavigator or lines
 * directly. row() turns a row of the canvas into the line text shown there, and pageLines()
 * derives how many full rows fit, so the checks hold for any font size. countingSource() counts
 * the bytes read so a test can assert how little of a file was touched.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ViewerTest extends WindowFixture {
  /**
   * Set by view() or by tests that build the canvas themselves; key(), row() and pageLines() use
   * it.
   */
  private TextViewCanvas canvas;

  @Test
  void viewShowsTheFileAndScrollsByKeysWheelAndBar() throws Exception {
    // Lines run "line\t1" to "line\t100", and row() returns the text with its tab still in it.
    Files.writeString( left.resolve( "a.txt" ), lines( 100 ) );
    start();
    view( "a.txt" );
    assertEquals( "line\t1", row( 0 ) );
    assertEquals( "line\t2", row( 1 ) );
    key( SWT.ARROW_DOWN, 0 );
    assertEquals( "line\t2", row( 0 ) );
    Event wheel = new Event();
    wheel.count = -3;
    canvas.notifyListeners( SWT.MouseWheel, wheel );
    assertEquals( "line\t5", row( 0 ) );
    key( SWT.PAGE_DOWN, 0 );
    assertEquals( "line\t" + ( 5 + pageLines() ), row( 0 ) );
    key( SWT.END, 0 );
    assertEquals( "line\t" + ( 101 - pageLines() ), row( 0 ) );
    assertEquals( "line\t100", row( pageLines() - 1 ) );
    key( SWT.HOME, 0 );
    assertEquals( "line\t1", row( 0 ) );
    canvas.getVerticalBar().setSelection( canvas.getVerticalBar().getMaximum() );
    Event drag = new Event();
    drag.detail = SWT.DRAG;
    // Setting the bar's selection raises no event, so a drag event is fired for the canvas to
    // follow the bar.
    canvas.getVerticalBar().notifyListeners( SWT.Selection, drag );
    assertEquals( "line\t100", row( pageLines() - 1 ) );
  }

  @Test
  void tabsRunToTheNextTabStop() {
    // With tab width 4, "a" is at column 0, the first tab pads to column 4 where "bc" starts, and
    // the second pads to column 8 for "d".
    ViewerLine line = new ViewerLine( 0, 4, "a\tbc\td", null );
    assertEquals( "a   bc  d", line.getText() );
    assertEquals( 4, line.modelToDisplayIndex( 2 ) );
    // Display column 3 lies inside the first tab's padding, so it maps back to the tab at model
    // index 1.
    assertEquals( 1, line.displayToModelIndex( 3 ) );
    assertEquals( 2, line.displayToModelIndex( 4 ) );
    line.setTabWidth( 8 );
    // Width 8 pads "a" out to column 8 and "bc" out to column 16.
    assertEquals( "a       bc      d", line.getText() );
  }

  @Test
  void endOfALargeFileIsShownWithoutReadingItWhole() throws Exception {
    Path file = left.resolve( "large.txt" );
    Files.writeString( file, lines( 300000 ) );
    long size = Files.size( file );
    Shell shell = new Shell();
    shell.setLayout( new FillLayout() );
    canvas = new TextViewCanvas( shell );
    canvas.setFont( shell.getDisplay().getSystemFont() );
    shell.setSize( 400, 300 );
    shell.open();
    // Each pass uses a source that offers a seekable channel, then one that offers only a stream.
    for( boolean channel : new boolean[] { true, false } ) {
      // A fresh counter per pass, so each source's byte count is checked separately.
      long[] read = new long[1];
      TextNavigator navigator = new TextNavigator( countingSource( file, size, channel, read ), StandardCharsets.UTF_8 );
      canvas.setNavigator( navigator );
      flush();
      navigator.scrollToStart();
      navigator.scrollToEnd();
      assertEquals( "line\t300000", row( pageLines() - 1 ) );
      navigator.scrollLines( -1 );
      assertEquals( "line\t" + ( 300000 - pageLines() ), row( 0 ) );
      navigator.scrollTo( 1, 2 );
      assertTrue( row( 0 ).startsWith( "line\t15" ), row( 0 ) );
      // Reaching the start, the end and the position after scrollTo must read under a quarter of
      // the file.
      assertTrue( read[0] < size / 4, read[0] + " of " + size );
    }
  }

  @Test
  void homeAndEndScrollSidewaysWhenTheOptionIsOff() throws Exception {
    // Written into the settings file the fixture points the program to, before start() reads it.
    new Settings( temp.resolve( "settings" ) ).put( "fileManager.viewer.homeEndScrollVertically", "false" );
    // The 500-character first line is wider than the view, so there is something to scroll
    // sideways.
    Files.writeString( left.resolve( "a.txt" ), "x".repeat( 500 ) + "\n" + lines( 100 ) );
    start();
    view( "a.txt" );
    key( SWT.END, 0 );
    // With the option off, End leaves the vertical position at 0 and scrolls to the right instead.
    assertEquals( 0, canvas.getNavigator().getPosition() );
    assertTrue( canvas.getHorizontalBar().getSelection() > 0 );
    key( SWT.HOME, 0 );
    assertEquals( 0, canvas.getHorizontalBar().getSelection() );
    // With MOD1, End still goes to the last line.
    key( SWT.END, SWT.MOD1 );
    assertEquals( "line\t100", row( pageLines() - 1 ) );
  }

  @Test
  void theSidewaysRangeFollowsTheWidth() {
    Shell shell = new Shell();
    shell.setLayout( new FillLayout() );
    canvas = new TextViewCanvas( shell );
    canvas.setFont( shell.getDisplay().getSystemFont() );
    // The lines are set before the shell has its size, so the horizontal bar must adjust when the
    // width is known.
    canvas.setLines( List.of( new LineData( 0, "x".repeat( 500 ), null ) ) );
    shell.setSize( 400, 300 );
    shell.open();
    flush();
    assertTrue( canvas.getHorizontalBar().getThumb() > 10 );
  }

  private static String lines( int count ) {
    return IntStream.rangeClosed( 1, count ).mapToObj( i -> "line\t" + i + "\n" ).collect( Collectors.joining() );
  }

  private void view( String name ) {
    cursorTo( name );
    menu( "File", "View" );
    // The viewer's window is titled with the file's full path.
    canvas = find( dialog( left.resolve( name ).toString() ), TextViewCanvas.class ).get( 0 );
  }

  private void key( int keyCode, int stateMask ) {
    Event event = new Event();
    event.keyCode = keyCode;
    event.stateMask = stateMask;
    // A new Event starts with doit false; it is set true as for a real key press before the canvas
    // sees it.
    event.doit = true;
    canvas.notifyListeners( SWT.KeyDown, event );
    flush();
  }

  /**
   * The height of a space in the canvas's font is taken as the height of one row; the GC is
   * disposed every time.
   */
  private int lineHeight() {
    GC gc = new GC( canvas );
    try {
      return gc.stringExtent( " " ).y;
    } finally {
      gc.dispose();
    }
  }

  private int pageLines() {
    // Integer division drops a partial row at the bottom: a 300-pixel area with 17-pixel rows
    // gives 17.
    return canvas.getClientArea().height / lineHeight();
  }

  /**
   * The text of the line in this row of the view.
   */
  private String row( int row ) {
    // One pixel in from the row's top and left edges, so the point lies inside that row.
    return canvas.locatePosition( 1, row * lineHeight() + 1 ).lineText();
  }

  /**
   * The file through a channel or, with none, a stream; read counts the bytes read.
   */
  private static SeekableSource countingSource( Path file, long size, boolean channel, long[] read ) {
    return new SeekableSource() {
      @Override
      public long size() {
        return size;
      }

      @Override
      protected InputStream openStream() throws IOException {
        return new FilterInputStream( Files.newInputStream( file ) ) {
          @Override
          public int read( byte[] b, int off, int len ) throws IOException {
            int n = super.read( b, off, len );
            // At end of stream read returns -1, which must not lower the count.
            read[0] += Math.max( 0, n );
            return n;
          }

          @Override
          public long skip( long n ) throws IOException {
            // a stream may skip less than asked while data remains
            return super.skip( Math.min( n, 65536 ) );
          }
        };
      }

      @Override
      protected SeekableByteChannel openChannel() throws IOException {
        // Returning null leaves the navigator only the stream to read from.
        if( !channel ) {
          return null;
        }
        SeekableByteChannel opened = Files.newByteChannel( file );
        // A proxy forwards every call to the real channel and adds the result of each read to the
        // counter.
        return (SeekableByteChannel)Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { SeekableByteChannel.class },
                                                            ( proxy, method, args ) -> {
          Object result = method.invoke( opened, args );
          if( method.getName().equals( "read" ) ) {
            read[0] += Math.max( 0, (Integer)result );
          }
          return result;
        } );
      }
    };
  }
}
