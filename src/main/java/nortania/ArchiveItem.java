package nortania;

import java.nio.file.Path;

/**
 * A directory inside an archive shown in a panel; the archive issue fills it.
 */
public abstract class ArchiveItem extends SelectableItem {
  /**
   * The local path of the archive file.
   */
  public abstract Path getArchivePath();

  /**
   * The local path of the archive that holds the item.
   */
  public static Path archivePath( SelectableItem item ) {
    return ( (ArchiveItem)item ).getArchivePath();
  }
}
