package nortania;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.Nullable;

/**
 * Takes a tree of directories and files, such as one being copied or moved, and writes it under
 * its target directory. Paths are relative to that directory.
 */
public interface FileTreeSink {
  /**
   * How many directories and files will come, for the progress.
   */
  void setCounts( int directories, int files );

  /**
   * Creates the directory, or merges into an existing one; false stops the work.
   */
  boolean addDirectory( RelativePath path, @Nullable Path source );

  /**
   * Writes the file from the stream, asking before it overwrites one: OK when written, SKIP when
   * skipped, ABORT to stop the work.
   */
  Answer addFile( InputStream in, RelativePath path, @Nullable Path source, long size, @Nullable BasicFileAttributes attributes );

  /**
   * Creates a symbolic link that points to the target.
   */
  Answer addSymbolicLink( RelativePath path, Path target, @Nullable Path source );
}
