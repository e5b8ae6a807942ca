/*
 * Opens a reader on some bytes, starting at any given offset.
 */
package nortania;

import java.io.IOException;

/**
 * Bytes that can be read from any offset.
 */
public interface RandomAccessSource {
  ByteReader openReader( long offset ) throws IOException;
}
