/*
 * Failure that SevenZipProcess throws when its monitor canceled the run.
 */
package nortania;

/**
 * The user canceled the work of 7z.
 */
public final class SevenZipAbortedException extends SevenZipException {
  public SevenZipAbortedException() {
    super( "Canceled" );
  }
}
