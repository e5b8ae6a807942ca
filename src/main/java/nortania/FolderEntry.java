/*
 * Wraps one directory path of an SFTP file system together with the server label and the
 * FileOperations used to change it. Every derived entry (parent, child, link target) reuses both,
 * so all of them share the same connection. Listing, renaming, creating and deleting go through
 * Path and FileOperations calls, while permissions use an SftpClient taken from the path's file
 * system. Uploads hand a TransferListener that writes into this directory to either the move
 * routine or the copy routine.
 */
package nortania;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.fs.SftpFileSystem;
import org.jetbrains.annotations.Nullable;

/**
 * A directory on an SFTP server shown in a panel: a path of the server's SFTP file system, so the
 * code for local files (Files, FileDeleter, FileScan, TransferListener) reads and writes it too.
 */
public final class FolderEntry extends SelectableItem {
  private final String server;
  private final Path directory;
  private final FileOperations operations;

  private FolderEntry( String server, Path directory, FileOperations operations ) {
    this.server = server;
    this.directory = directory;
    this.operations = operations;
  }

  /**
   * Logs in and gives the directory that the server starts in.
   */
  public static FolderEntry connect( SftpConnection connection, FileOperations operations ) throws IOException {
    // describe() gives the server label that toString shows; open() gives the file system whose
    // default directory becomes the starting path.
    return new FolderEntry( connection.describe(), connection.open().getDefaultDir(), operations );
  }

  @Override
  public Path getPath() {
    return directory;
  }

  @Override
  @Nullable
  public SelectableItem getParent() {
    Path parent = directory.getParent();
    // The root has no parent, so null ends upward navigation.
    return parent != null ? new FolderEntry( server, parent, operations ) : null;
  }

  @Override
  public SelectableItem getChild( FileEntry entry ) {
    return child( entry.getName() );
  }

  public FolderEntry child( String name ) {
    return new FolderEntry( server, directory.resolve( name ), operations );
  }

  @Override
  public Path resolve( FileEntry entry ) {
    return directory.resolve( entry.getName() );
  }

  @Override
  public String formatEntry( FileEntry entry ) {
    return resolve( entry ).toString();
  }

  /**
   * Remote files are copied with the tree copy (download), not one by one.
   */
  @Override
  public FileCopier createCopier( FileEntry entry ) {
    throw new UnsupportedOperationException( "SFTP files are downloaded" );
  }

  /**
   * The entries; once the connection is lost, the error that tells so.
   */
  @Override
  public List<FileEntry> list() throws IOException {
    // An UncheckedIOException raised while listing is unwrapped, so callers handle a plain
    // IOException.
    try {
      return listDirectory( directory );
    } catch( UncheckedIOException e ) {
      throw e.getCause();
    }
  }

  /**
   * The directory that a link entry of this directory points to.
   */
  public FolderEntry resolveLink( FileEntry link ) throws IOException {
    Path path = resolve( link );
    // resolveSibling reads the link target relative to the link's directory (an absolute target
    // replaces it), and normalize drops .. parts: /home/u/lnk pointing to ../data gives
    // /home/data.
    return new FolderEntry( server, path.resolveSibling( Files.readSymbolicLink( path ) ).normalize(), operations );
  }

  public void createDirectory( String name ) throws IOException {
    operations.createDirectory( directory.resolve( name ), null );
  }

  /**
   * Deletes the entries, directories with their content, until canceled; failures go to the
   * handler.
   */
  public void delete( Set<FileEntry> entries, OperationHandler handler, Progress progress, CancelMonitor monitor ) {
    // Passes this entry's FileOperations to the shared delete routine.
    delete( entries, operations, handler, progress, monitor );
  }

  /**
   * Renames the entry; a failure, such as an existing target, goes to the handler.
   */
  public void rename( FileEntry entry, String newName, OperationHandler handler ) {
    Path target = directory.resolve( newName );
    try {
      operations.move( resolve( entry ), target );
    } catch( IOException e ) {
      // The handler gets both the source and the intended target.
      handler.handleError( resolve( entry ), target, e );
    }
  }

  /**
   * The Unix mode bits of the entry (what it points to for a link), such as 0755.
   */
  public int getPermissions( FileEntry entry ) throws IOException {
    try( SftpClient client = ( (SftpFileSystem)directory.getFileSystem() ).getClient() ) {
      // & 07777 keeps the permission, setuid, setgid and sticky bits and drops the file type:
      // 0100755 for a regular file gives 0755.
      return client.stat( resolve( entry ).toString() ).getPermissions() & 07777;
    }
  }

  /**
   * Sets the Unix mode bits of the entry.
   */
  public void setPermissions( FileEntry entry, int mode ) throws IOException {
    try( SftpClient client = ( (SftpFileSystem)directory.getFileSystem() ).getClient() ) {
      // Only perms is filled in on the Attributes that are sent.
      client.setStat( resolve( entry ).toString(), new SftpClient.Attributes().perms( mode ) );
    }
  }

  /**
   * Copies the local files and directories with their content into this directory, asking before
   * it overwrites; with move each source goes once it is written. False when stopped.
   */
  public boolean upload( Set<Path> sources, boolean move, Progress progress, CancelMonitor monitor, OperationHandler handler ) {
    // Both routines write through the same TransferListener, which targets this directory with the
    // given progress, cancel monitor and handler.
    TransferListener sink = new TransferListener( directory, operations, progress, monitor, handler );
    return move ? MoveAction.moveFiles( sources, null, directory, sink, operations, monitor, handler )
                : FileCopier.copy( sources, null, sink, monitor, handler );
  }

  /**
   * The same directory of the same connection; paths of different connections can't be compared.
   */
  @Override
  public boolean equals( Object obj ) {
    // File systems are compared by identity, so equal path strings on two connections stay
    // unequal.
    return obj instanceof FolderEntry other && other.directory.getFileSystem() == directory.getFileSystem() && other.directory.equals( directory );
  }

  @Override
  public int hashCode() {
    // Hashing the directory alone stays consistent with equals, since equal entries have equal
    // directories.
    return directory.hashCode();
  }

  /**
   * The server and the path, as the panel shows them.
   */
  @Override
  public String toString() {
    return server + ":" + directory;
  }
}
