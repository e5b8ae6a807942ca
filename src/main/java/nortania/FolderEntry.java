package nortania;

import java.io.IOException;

/**
 * A directory on an SFTP server shown in a panel.
 */
public abstract class FolderEntry extends SelectableItem {
  /**
   * The directory that a link entry of this directory points to.
   */
  public abstract FolderEntry resolveLink( FileEntry link ) throws IOException;
}
