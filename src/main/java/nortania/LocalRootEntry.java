/*
 * Abstract ArchiveItem for a whole archive: it passes the archive path with an empty entry path,
 * plus the detector, SevenZipLocator and executor, up to ArchiveItem.
 */
package nortania;

import java.nio.file.Path;
import java.util.concurrent.Executor;

/**
 * An archive item whose entries always keep their times when copied (CopyToDirField offers no
 * choice for it); no command makes one yet.
 */
public abstract class LocalRootEntry extends ArchiveItem {
  protected LocalRootEntry( Path archive, ArchiveTypeDetector detector, SevenZipLocator sevenZip, Executor executor ) {
    super( archive, "", detector, sevenZip, executor );
  }
}
