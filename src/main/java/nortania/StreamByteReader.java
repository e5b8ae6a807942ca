/*
 * Reads a stream byte by byte through a 64 KiB buffer, after skipping forward to a starting
 * offset. The position counts from the start of the stream, so it includes the skipped offset.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reader over a stream, skipped forward to the offset, using a 64 KiB buffer.
 */
final class StreamByteReader implements ByteReader {
  private final InputStream in;
  private final byte[] buffer = new byte[65536];
  private long position;
  private int bufferPos;
  private int bufferLimit;

  StreamByteReader( InputStream in, long offset ) throws IOException {
    this.in = in;
    this.position = offset;
    // A stream shorter than the offset makes skipNBytes throw.
    in.skipNBytes( offset );
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public int read() throws IOException {
    // The buffer is refilled only once it is used up; a read of -1 turns into a limit of 0, which
    // means end of stream.
    if( bufferPos == bufferLimit ) {
      bufferLimit = Math.max( 0, in.read( buffer ) );
      bufferPos = 0;
      if( bufferLimit == 0 ) {
        return -1;
      }
    }
    position++;
    // The mask gives 0 to 255, so the byte 0xF0 reads as 240 and -1 comes only at the end.
    return buffer[bufferPos++] & 0xFF;
  }

  @Override
  public void close() throws IOException {
    in.close();
  }
}
