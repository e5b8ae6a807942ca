/*
 * The base of the locations a panel shows, giving each a path, a parent, children and entry paths.
 * Subclasses supply listing, copying and path resolution. The shared code lists a directory
 * through java.nio, so it serves local paths and those of an SFTP file system alike. It also
 * deletes entries through FileDeleter with progress and cancel. Equality and hash go by class and
 * path.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * A location that a panel shows: a local directory (FileItem) or a remote one (FolderEntry).
 */
public abstract class SelectableItem {
  public abstract Path getPath();

  /**
   * The name shown in the history: the last path element, or the whole path at a root.
   */
  public String getName() {
    Path name = getPath().getFileName();
    // Same rule as PathUtil.getName.
    return name != null ? name.toString() : getPath().toString();
  }

  @Nullable
  public abstract SelectableItem getParent();

  /**
   * Whether the location is a directory: every location a panel shows is one.
   */
  public boolean isDirectory() {
    return true;
  }

  /**
   * The location that this one stands for; none stands for another here.
   */
  @Nullable
  public SelectableItem getTarget() {
    return null;
  }

  public abstract SelectableItem getChild( FileEntry entry );

  /**
   * The path of one of its entries: a local path, or one of the SFTP file system.
   */
  public abstract Path resolve( FileEntry entry );

  /**
   * The text that stands for an entry of this location, such as its full path.
   */
  public abstract String formatEntry( FileEntry entry );

  /**
   * Copies one of its entries to a local file.
   */
  public abstract FileCopier createCopier( FileEntry entry );

  /**
   * The entries of this location, without the ".." entry.
   */
  public abstract List<FileEntry> list() throws IOException;

  /**
   * The entries of a directory, local or on an SFTP server.
   */
  static List<FileEntry> listDirectory( Path directory ) throws IOException {
    // A missing path and a regular file both give NoSuchFileException with the reason "Not a
    // directory".
    if( !Files.isDirectory( directory ) ) {
      throw new NoSuchFileException( directory.toString(), null, "Not a directory" );
    }
    List<FileEntry> entries = new ArrayList<>();
    // try-with-resources closes the stream, and with it the open directory handle.
    try( Stream<Path> paths = Files.list( directory ) ) {
      // The cast lets a plain for loop walk the stream, so an exception from FileEntry.of can be
      // caught for each path.
      for( Path path : (Iterable<Path>)paths::iterator ) {
        try {
          entries.add( FileEntry.of( path ) );
        } catch( NoSuchFileException e ) {
          // removed while listing
        }
      }
    }
    return entries;
  }

  /**
   * Deletes the entries, directories with their content, until canceled; failures go to the
   * handler, which says whether to go on.
   */
  public void delete( Set<FileEntry> entries, FileOperations operations, OperationHandler handler, Progress progress,
                      CancelMonitor monitor ) {
    FileDeleter deleter = new FileDeleter( operations );
    for( FileEntry entry : ProgressIterable.of( entries, progress ) ) {
      // Checked before each entry, so the entry under way finishes first.
      if( monitor.isCanceled() ) {
        return;
      }
      progress.setText( TextUtil.forLabel( "Deleting " + resolve( entry ) ) );
      // A symlink to a directory is removed as a link and is not followed into its content. If the
      // deleter returns false, the whole run stops.
      if( !deleter.delete( resolve( entry ), entry.isDirectory() && !entry.isSymlink(), false, handler ) ) {
        return;
      }
    }
  }

  @Override
  public boolean equals( Object obj ) {
    // The exact class match means a FileItem and a FolderEntry with equal paths are not equal.
    return obj != null && obj.getClass() == getClass() && ( (SelectableItem)obj ).getPath().equals( getPath() );
  }

  @Override
  public int hashCode() {
    // Consistent with equals, which also compares paths.
    return getPath().hashCode();
  }

  @Override
  public String toString() {
    return getPath().toString();
  }
}
