/*
 * Listing callback for the 7z process that tallies listed items into two counters supplied by the
 * caller, one for folders and one for all other items, so the caller reads the totals after the
 * listing run.
 */
package nortania;

import java.util.concurrent.Executor;

class ArchiveCountingCallback extends SevenZipListProcess {

  final IntCounter folderCount;
  final IntCounter fileCount;

  ArchiveCountingCallback( UnpackAction action,
                           String exePath,
                           Executor executor,
                           IntCounter folderCount,
                           IntCounter fileCount )
  {
    super( exePath, executor );
    this.folderCount = folderCount;
    this.fileCount = fileCount;
  }

  @Override
  protected void onItem( RelativePath path,
                         boolean folder,
                         long size,
                         long packSize,
                         String modified )
  {
    // Each item bumps exactly one counter; size is ignored, so an empty file still counts as a
    // file.
    if( folder ) {
      folderCount.increment();
    } else {
      fileCount.increment();
    }
  }

}
