/*
 * Every public move runs through update(), which changes top and topLine. Once the viewport has a
 * height, it then calls show(), which reads the lines from top, hands them to the canvas and sets
 * the scroll model's sizes and offset. attach() must come before any move, as show() uses the
 * canvas, scroll model and callback that it sets. The viewport height is counted in lines, and
 * lastTop() is cached until the viewport size changes.
 */
package nortania;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Scrolls a TextViewCanvas through a file without reading it whole: it keeps the position of the
 * top line, reads only the lines in view and finds the lines above by reading backwards. The
 * vertical ScrollModel counts bytes (scaled to fit an int), so the scroll bar shows which part of
 * the file is in view. Line numbers are counted from the start while the top lies within
 * COUNT_LIMIT bytes, and kept while scrolling line by line from there; elsewhere none are shown.
 */
public final class TextNavigator {
  /**
   * A longer line is shown in pieces of this many bytes.
   */
  static final int MAX_LINE = 65536;
  /**
   * 1 MiB: a jump to a position up to here counts the lines before it, reading at most this much.
   */
  static final long COUNT_LIMIT = 1 << 20;
  private static final Log log = LogFactory.getLogger( "viewer" );

  private final SeekableSource source;
  private final Charset charset;
  private final long size;
  // The scroll model counts units of 2^shift bytes.
  private final int shift;
  private ScrollModel scroll;
  private TextViewCanvas canvas;
  private Runnable changed;
  /**
   * In lines; a fraction means the last line shows only in part.
   */
  private double viewportHeight;
  private long top;
  // The top line's index, -1 where not known.
  private int topLine;
  // The top of the last page, -1 until needed.
  private long lastTop = -1;

  public TextNavigator( SeekableSource source, Charset charset ) {
    this.source = source;
    this.charset = charset;
    size = source.size();
    int bits = 0;
    // Halves the units until the size fits in Integer.MAX_VALUE / 2, so the int casts in show()
    // hold: a 3 GiB file gives shift 2, units of 4 bytes.
    while( ( size >> bits ) > Integer.MAX_VALUE / 2 ) {
      bits++;
    }
    shift = bits;
  }

  /**
   * Shows the line at anchor on top; changed runs after each move.
   */
  public void attach( ScrollModel scroll, TextViewCanvas canvas, long anchor, Runnable changed ) {
    this.scroll = scroll;
    this.canvas = canvas;
    this.changed = changed;
    // The anchor is clamped to the file's size and moved back to the start of its line.
    update( () -> jump( lineStart( Math.min( anchor, size ) ) ) );
  }

  public void detach() {
    scroll = null;
    canvas = null;
    changed = null;
  }

  /**
   * The position of the top line.
   */
  public long getPosition() {
    return top;
  }

  public void setViewportSize( double width, double height ) {
    viewportHeight = height;
    // A new height changes the last page, so its top is recomputed, and a top beyond it moves back
    // so the last page stays full.
    lastTop = -1;
    update( () -> {
      if( top > lastTop() ) {
        jump( lastTop() );
      }
    } );
  }

  public void scrollLines( int count ) {
    update( () -> {
      if( count > 0 ) {
        down( count );
      }
      else {
        up( -count );
      }
    } );
  }

  public void scrollPages( int count ) {
    scrollLines( count * pageLines() );
  }

  /**
   * Moves to the share value / range of the way to the last page.
   */
  public void scrollTo( int value, int range ) {
    update( () -> {
      if( value <= 0 || range <= 0 ) {
        jump( 0 );
      }
      else if( value >= range ) {
        jump( lastTop() );
      }
      else {
        // Value 50 of range 100 with a lastTop of 10000 goes to the start of the line holding byte
        // 5000.
        jump( lineStart( (long)( (double)value / range * lastTop() ) ) );
      }
    } );
  }

  public void scrollToStart() {
    update( () -> jump( 0 ) );
  }

  public void scrollToEnd() {
    update( () -> jump( lastTop() ) );
  }

  private interface Move {
    void run() throws IOException;
  }

  private void update( Move move ) {
    try {
      move.run();
      if( viewportHeight > 0 ) {
        show();
      }
    } catch( IOException e ) {
      log.error( "Failed to read the viewed file", e );
    }
  }

  private int pageLines() {
    // Whole lines in the viewport, at least 1 so that paging always moves.
    return Math.max( 1, (int)viewportHeight );
  }

  private void jump( long position ) throws IOException {
    top = position;
    topLine = -1;
    if( position <= COUNT_LIMIT ) {
      try( ByteReader reader = source.openReader( 0 ) ) {
        for( topLine = 0; reader.getPosition() < position && readLine( reader, null ); topLine++ ) {
          // counts the lines above
        }
      }
    }
  }

  private void down( int count ) throws IOException {
    long limit = lastTop();
    int moved = 0;
    try( ByteReader reader = source.openReader( top ) ) {
      // Stops at lastTop, so scrolling down never leaves less than a full last page.
      while( moved < count && reader.getPosition() < limit && readLine( reader, null ) ) {
        moved++;
      }
      top = reader.getPosition();
    }
    if( topLine >= 0 ) {
      topLine += moved;
    }
  }

  private void up( int count ) throws IOException {
    int moved = 0;
    for( ; moved < count && top > 0; moved++ ) {
      // top - 1 is the newline ending the line above, so lineStart finds that line's start: with
      // "ab", newline, "cd" and top 3, it returns 0.
      top = lineStart( top - 1 );
    }
    // Reaching 0 makes the line index known again; otherwise a known index drops by the lines
    // moved, and an unknown one stays -1.
    topLine = top == 0 ? 0 : topLine >= 0 ? topLine - moved : -1;
  }

  /**
   * The start of the line whose text ends at end: just after the newline before it.
   */
  private long lineStart( long end ) throws IOException {
    // Looks back at most MAX_LINE bytes; with no newline there, the start is cut at floor,
    // matching readLine's pieces of a long line.
    long floor = Math.max( 0, end - MAX_LINE );
    byte[] buffer = new byte[8192];
    for( long p = end; p > floor; ) {
      int length = (int)Math.min( buffer.length, p - floor );
      int read = source.readAt( p - length, buffer );
      for( int i = Math.min( read, length ) - 1; i >= 0; i-- ) {
        if( buffer[i] == '\n' ) {
          return p - length + i + 1;
        }
      }
      p -= length;
    }
    return floor;
  }

  /**
   * The top line of the last page, which ends with the file's last line.
   */
  private long lastTop() throws IOException {
    if( lastTop < 0 ) {
      long end = size;
      byte[] last = new byte[1];
      // A final newline ends the last line rather than starting an empty one, so it is left out.
      if( size > 0 && source.readAt( size - 1, last ) == 1 && last[0] == '\n' ) {
        end--;
      }
      long start = lineStart( end );
      // With 3 lines per page and the lines a, b, c and d each ending in a newline, the last line
      // starts at 6, then c at 4 and b at 2, so lastTop is 2.
      for( int i = 1; i < pageLines() && start > 0; i++ ) {
        start = lineStart( start - 1 );
      }
      lastTop = start;
    }
    return lastTop;
  }

  /**
   * Reads a line up to its newline, at most MAX_LINE bytes; false at the end.
   */
  private static boolean readLine( ByteReader reader, @Nullable ByteArrayOutputStream out ) throws IOException {
    int b = reader.read();
    if( b < 0 ) {
      return false;
    }
    int length = 0;
    while( b >= 0 && b != '\n' ) {
      if( out != null ) {
        out.write( b );
      }
      // A line of MAX_LINE bytes stops here without its newline; the rest is read as the next
      // line.
      if( ++length == MAX_LINE ) {
        break;
      }
      b = reader.read();
    }
    return true;
  }

  private void show() throws IOException {
    List<LineData> lines = new ArrayList<>();
    long pageEnd = top;
    try( ByteReader reader = source.openReader( top ) ) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Reads ceil(height) lines to fill a partly shown last line, so a height of 10.5 reads 11.
      while( lines.size() < Math.ceil( viewportHeight ) && readLine( reader, bytes ) ) {
        String text = bytes.toString( charset );
        bytes.reset();
        // Line numbers run on from topLine, or are -1 where it is unknown; a carriage return
        // before the newline is dropped.
        lines.add( new LineData( topLine < 0 ? -1 : topLine + lines.size(),
                                 text.endsWith( "\r" ) ? text.substring( 0, text.length() - 1 ) : text, null ) );
        // The scroll thumb covers only whole lines, so pageEnd stops after the pageLines()-th
        // line.
        if( lines.size() <= pageLines() ) {
          pageEnd = reader.getPosition();
        }
      }
    }
    canvas.setLines( lines );
    scroll.setSizes( (int)( ( pageEnd - top ) >> shift ), (int)( size >> shift ) );
    scroll.setOffset( (int)( top >> shift ) );
    changed.run();
  }
}
