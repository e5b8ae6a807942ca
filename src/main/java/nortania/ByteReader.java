package nortania;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads a source's bytes forward from an offset.
 */
public interface ByteReader extends Closeable {
  /**
   * The offset of the next byte read.
   */
  long getPosition();

  /**
   * The next byte (0..255), or -1 at the end.
   */
  int read() throws IOException;
}
