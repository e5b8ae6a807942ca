/*
 * Callbacks for a tree walk: enterDirectory, visitFile and leaveDirectory are called per directory
 * and file, each target path is placed below rootPath, and each returns false on abort or failure.
 * With a deleter, every file is deleted once the sink accepted it and every directory on leaving
 * it.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.Nullable;

/**
 * Writes the scanned tree into the sink, below rootPath when given. With a deleter each source is
 * deleted once written, which moves the tree; without one the tree is copied.
 */
final class MoveVisitor {
  @Nullable
  private final RelativePath rootPath;
  private final FileTreeSink sink;
  private final OperationHandler handler;
  @Nullable
  private final FileDeleter deleter;

  MoveVisitor( @Nullable RelativePath rootPath, FileTreeSink sink, OperationHandler handler, @Nullable FileDeleter deleter ) {
    this.rootPath = rootPath;
    this.sink = sink;
    this.handler = handler;
    this.deleter = deleter;
  }

  boolean enterDirectory( Path source, RelativePath path ) {
    return sink.addDirectory( target( path ), source );
  }

  boolean visitFile( Path source, RelativePath path, @Nullable BasicFileAttributes attributes ) {
    Answer answer;
    try {
      if( attributes != null && attributes.isSymbolicLink() ) {
        // A symbolic link is recreated from its link text and not followed, so its target's
        // content is not copied.
        answer = sink.addSymbolicLink( target( path ), Files.readSymbolicLink( source ), source );
      }
      else {
        try( InputStream in = Files.newInputStream( source ) ) {
          // Missing attributes pass a size of 0.
          answer = sink.addFile( in, target( path ), source, attributes != null ? attributes.size() : 0, attributes );
        }
      }
    } catch( IOException e ) {
      handler.handleError( source, e );
      return false;
    }
    // Only an OK answer deletes the source; SKIP keeps it and returns true, ABORT returns false.
    if( answer == Answer.OK && deleter != null ) {
      return deleter.delete( source, false, false, handler );
    }
    return answer != Answer.ABORT;
  }

  /**
   * Deletes the moved directory, unless it still holds skipped entries.
   */
  boolean leaveDirectory( Path source ) {
    if( deleter != null ) {
      try {
        // Files.delete only removes an empty directory, so a directory still holding skipped files
        // stays and the walk goes on.
        Files.delete( source );
      } catch( DirectoryNotEmptyException e ) {
        // keeps what was skipped
      } catch( IOException e ) {
        handler.handleError( source, e );
        return false;
      }
    }
    return true;
  }

  private RelativePath target( RelativePath path ) {
    return rootPath != null ? rootPath.resolve( path ) : path;
  }
}
