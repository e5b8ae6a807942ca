/*
 * Copies local files. The static copy() scans a set of paths and gives the scan's directory and
 * file counts to the sink. It then walks the tree with a MoveVisitor that writes each entry into
 * the sink. An instance copies its one source file to a target through FileOperations. close() is
 * there for callers that close every copier, and has nothing to release.
 */
package nortania;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Copies a local file to a local path; copy(Set, ...) copies whole trees into a sink.
 */
class FileCopier {
  private final Path source;

  FileCopier( Path source ) {
    this.source = source;
  }

  /**
   * Copies the paths with their content into the sink, below rootPath when given; false when
   * canceled or stopped.
   */
  static boolean copy( Set<Path> paths, @Nullable RelativePath rootPath, FileTreeSink sink, CancelMonitor monitor, OperationHandler handler ) {
    // A null scan ends the copy with false before anything is written.
    FileScan scan = FileScan.scan( paths, monitor, false, true );
    if( scan == null ) {
      return false;
    }
    // The totals go to the sink before the visit, so its progress knows the size of the whole
    // work.
    sink.setCounts( scan.getDirectoryCount(), scan.getFileCount() );
    // The visitor places entries under rootPath when one is given; the result is false when the
    // visit stops early.
    return scan.visit( new MoveVisitor( rootPath, sink, handler, null ), monitor );
  }

  /**
   * Copies the file to the target, with copyTime keeping its modification time.
   */
  void copy( Path target, boolean copyTime, FileOperations operations, Progress progress, CancelMonitor monitor ) throws IOException {
    // NOFOLLOW_LINKS copies a symbolic link as a link, not the file it points to; COPY_ATTRIBUTES
    // also keeps the modification time.
    CopyOption[] options = copyTime
                           ? new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS }
                           : new CopyOption[] { LinkOption.NOFOLLOW_LINKS };
    operations.copy( source, target, options );
  }

  /**
   * Releases what the copy holds open; a local copy holds nothing.
   */
  void close() {
  }
}
