/*
 * Writes the entries of an archive under a target directory. Directories and files go through a
 * TransferListener, which asks before it overwrites. Hard links are made here directly. After each
 * entry is written, apply() sets its mode and time. The time of each directory with attributes is
 * kept, so that writing entries into the directory later sets its time back. Every method reports
 * a failure to the handler and answers false or ABORT to stop the extraction.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Writes the entries of an archive under the target directory: directories, files, symbolic and
 * hard links, with their modes and times. It asks before it overwrites (through a
 * TransferListener); failures go to the handler.
 */
final class ExtractingSink {
  private final Path targetDir;
  private final FileOperations operations;
  private final OperationHandler handler;
  private final TransferListener writer;
  /**
   * The stored time of each extracted directory, by absolute target path; apply() puts it back
   * after every entry written inside that directory.
   */
  private final Map<Path, FileTime> directoryTimes = new HashMap<>();

  ExtractingSink( Path targetDir, FileOperations operations, Progress progress, CancelMonitor monitor, OperationHandler handler ) {
    this.targetDir = targetDir;
    this.operations = operations;
    this.handler = handler;
    writer = new TransferListener( targetDir, operations, progress, monitor, handler );
  }

  void setCounts( int directories, int files ) {
    // Passes the totals to the writer for its progress; call it before adding entries.
    writer.setCounts( directories, files );
  }

  /**
   * Creates the directory, or merges into an existing one; false stops the work. The top
   * directory of the archive (".") is the target directory.
   */
  boolean addDirectory( RelativePath path, @Nullable EntryAttributes attributes ) {
    // A path with no names is the archive's "." and is the target directory itself, so nothing is
    // created and its attributes are ignored; otherwise attributes are applied only if the writer
    // created or merged the directory.
    return path.getNameCount() == 0 || writer.addDirectory( path, null ) && apply( path, attributes, true );
  }

  /**
   * Writes the file from the stream: OK when written, SKIP when the user kept the existing one,
   * ABORT to stop the work.
   */
  Answer addFile( InputStream in, RelativePath path, @Nullable Path source, long size, @Nullable EntryAttributes attributes ) {
    Answer answer = writer.addFile( in, path, source, size, null );
    // Attributes are applied only to a written file: SKIP and ABORT pass through untouched, and an
    // OK whose attributes fail becomes ABORT.
    return answer == Answer.OK && !apply( path, attributes, false ) ? Answer.ABORT : answer;
  }

  /**
   * Links the path to the entry written before at existing; false stops the work.
   */
  boolean addHardLink( RelativePath path, RelativePath existing, @Nullable EntryAttributes attributes ) {
    // Both paths resolve under the target directory, so the existing entry must already have been
    // extracted there.
    Path target = resolve( path );
    try {
      // Clears the way for the link before createHardLink(), which fails when the target path is
      // taken.
      operations.prepareTarget( target );
      operations.createHardLink( target, resolve( existing ) );
    } catch( IOException e ) {
      handler.handleError( target, e );
      return false;
    }
    return apply( path, null, false );
  }

  /**
   * Creates a symbolic link that points to linkTarget; false stops the work.
   */
  boolean addSymbolicLink( RelativePath path, Path linkTarget, @Nullable EntryAttributes attributes, @Nullable Path source ) {
    // Stops only on ABORT; a skipped link still goes on to apply().
    return writer.addSymbolicLink( path, linkTarget, source ) != Answer.ABORT && apply( path, null, false );
  }

  /**
   * Gives the entry its mode and time; the directory that holds it gets its time back, which the
   * new entry changed.
   */
  private boolean apply( RelativePath path, @Nullable EntryAttributes attributes, boolean directory ) {
    Path target = resolve( path );
    try {
      if( attributes != null ) {
        if( attributes.mode() != 0 ) {
          // The mask keeps the permission, setuid, setgid and sticky bits and drops the type bits:
          // a stored mode of 0100644 is set as 0644. A mode of 0 means none was stored, so
          // permissions stay as created.
          operations.setPermissions( target, attributes.mode() & 07777 );
        }
        // A directory gets its time now, but entries written into it afterwards change it again;
        // the map entry below lets the next apply() restore it.
        operations.setLastModifiedTime( target, attributes.time() );
        if( directory ) {
          directoryTimes.put( target, attributes.time() );
        }
      }
      // Only the direct parent is restored, and only when that parent had attributes of its own;
      // the top target directory never does.
      FileTime parentTime = directoryTimes.get( target.getParent() );
      if( parentTime != null ) {
        operations.setLastModifiedTime( target.getParent(), parentTime );
      }
      return true;
    } catch( IOException e ) {
      handler.handleError( target, e );
      return false;
    }
  }

  private Path resolve( RelativePath path ) {
    // The relative path is resolved as a string against the target directory.
    return targetDir.resolve( path.asString() );
  }
}
