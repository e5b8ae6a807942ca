package nortania;

import java.io.IOException;
import java.util.Set;

/**
 * A directory on an SFTP server shown in a panel.
 */
public abstract class FolderEntry extends SelectableItem {
  /**
   * The directory that a link entry of this directory points to.
   */
  public abstract FolderEntry resolveLink( FileEntry link ) throws IOException;

  public abstract void createDirectory( String name ) throws IOException;

  public abstract FolderEntry child( String name );

  /**
   * Deletes the entries, directories with their content, until canceled; failures go to the
   * handler.
   */
  public abstract void delete( Set<FileEntry> entries, OperationHandler handler, Progress progress, CancelMonitor monitor );

  public abstract void rename( FileEntry entry, String newName, OperationHandler handler ) throws IOException;

  /**
   * Sets the Unix mode bits of the entry.
   */
  public abstract void setPermissions( FileEntry entry, int mode ) throws IOException;
}
