/*
 * Describes one row of a listing: name, kind flags, size, modification time and a permission
 * string. Only the size can change later, for example once a directory's size has been determined.
 * of() builds an entry from local attributes read without following links, and parent() builds the
 * '..' row. Equality looks only at the name and the directory flag, so the same file in a new
 * listing matches the old entry.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * One entry of a location: a file, a directory, a link, or the ".." entry that leads to the
 * parent.
 */
public final class FileEntry {
  public static final String PARENT_NAME = "..";

  private final String name;
  private final boolean directory;
  private final boolean symlink;
  private final boolean hidden;
  /**
   * Not final, so that setSize can replace the -1 of a directory with its determined size.
   */
  private long size;
  private final long modified;
  private final String attributes;

  public FileEntry( String name, boolean directory, boolean symlink, boolean hidden, long size, long modified, String attributes ) {
    this.name = name;
    this.directory = directory;
    this.symlink = symlink;
    this.hidden = hidden;
    this.size = size;
    this.modified = modified;
    this.attributes = attributes;
  }

  /**
   * Reads a local file's entry; a link counts as a directory when it points to one.
   */
  public static FileEntry of( Path path ) throws IOException {
    BasicFileAttributes attrs;
    try {
      // POSIX attributes give the permission string; on a file system without that view the call
      // throws UnsupportedOperationException, basic attributes are read instead and the mode stays
      // empty.
      attrs = Files.readAttributes( path, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS );
    } catch( UnsupportedOperationException e ) {
      attrs = Files.readAttributes( path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS );
    }
    // The attributes belong to the link itself, so for a link to a directory isDirectory() is
    // false and Files.isDirectory follows the link to decide; a broken link stays a file.
    boolean directory = attrs.isDirectory() || attrs.isSymbolicLink() && Files.isDirectory( path );
    String name = path.getFileName().toString();
    String mode = attrs instanceof PosixFileAttributes posix ? PosixFilePermissions.toString( posix.permissions() ) : "";
    // A name starting with a dot counts as hidden. Directories get size -1, which the table shows
    // as <DIR> until a size is set.
    return new FileEntry( name, directory, attrs.isSymbolicLink(), name.startsWith( "." ), directory ? -1 : attrs.size(),
                          attrs.lastModifiedTime().toMillis(), mode );
  }

  public static FileEntry parent() {
    // The parent row has time 0 and no attributes, and the table leaves its time column empty.
    return new FileEntry( PARENT_NAME, true, false, false, -1, 0, "" );
  }

  public String getName() {
    return name;
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean isSymlink() {
    return symlink;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isParentEntry() {
    return name.equals( PARENT_NAME );
  }

  /**
   * The size in bytes; -1 for a directory whose size is not determined.
   */
  public long getSize() {
    return size;
  }

  public void setSize( long size ) {
    this.size = size;
  }

  public long getLastModified() {
    return modified;
  }

  public String getAttributes() {
    return attributes;
  }

  @Override
  public boolean equals( Object obj ) {
    // Entries with the same name and kind are equal even when their size or time differs, so marks
    // survive a reload that changes those values.
    return obj instanceof FileEntry other && other.name.equals( name ) && other.directory == directory;
  }

  @Override
  public int hashCode() {
    // Consistent with equals, which always requires equal names.
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
