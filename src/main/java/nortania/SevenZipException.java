/*
 * Any failure of a 7z run, given as an IOException with a message.
 */
package nortania;

import java.io.IOException;

/**
 * 7z could not be started or reported a failure.
 */
public class SevenZipException extends IOException {
  public SevenZipException( String message ) {
    super( message );
  }
}
