/*
 * Extracts with 7z and moves the progress one step for each output line that names an extracted
 * entry.
 */
package nortania;

import java.util.concurrent.Executor;

/**
 * Extracts with 7z, showing each extracted entry, one of count, in the progress.
 */
class SevenZipExtractProcess extends SevenZipProcess {
  private final Progress progress;
  private final int count;
  private int done;

  /**
   * In skip mode the caller raises the output level itself.
   */
  SevenZipExtractProcess( UnpackAction action, String exePath, String command, Executor executor, boolean skipMode, Progress progress,
                          int count ) {
    super( exePath, command, executor );
    this.progress = progress;
    this.count = count;
    // In normal mode -bb1 is added so that 7z names each extracted entry in its output.
    if( !skipMode ) {
      addArgument( "-bb1" );
    }
  }

  @Override
  protected void onLine( String line ) {
    // Only lines starting with "- " count; with a count of 4, the third such line shows 3 of 4.
    if( line.startsWith( "- " ) ) {
      progress.setText( TextUtil.forLabel( line.substring( 2 ) ) );
      progress.update( ++done, count );
    }
  }
}
