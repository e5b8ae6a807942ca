/*
 * setCounts gives the total for progress, then each add method handles one entry. Each resolves
 * the target and reports progress; for files and links it also checks for cancel and for an
 * existing target before writing. A failed write goes to the handler, after which a directory
 * returns false and a file or link returns ABORT. A rename for an entry copied onto itself is
 * decided at the top entry and kept in targetMap, so the entries below it land inside the renamed
 * one.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Writes a copied or moved tree into the target directory, merging into directories that exist
 * and asking before it overwrites files. An entry copied onto itself, such as into its own
 * directory, gets a new name; getTargetMap() tells which.
 */
final class TransferListener implements FileTreeSink {
  private final Path targetDirectory;
  private final FileOperations operations;
  private final Progress progress;
  private final CancelMonitor monitor;
  private final OperationHandler handler;
  /**
   * Keys are top-level targets in targetDirectory; entries below a key resolve under its value.
   */
  private final Map<Path, Path> targetMap = new HashMap<>();
  private boolean copyTime = true;
  private int total;
  private int done;

  TransferListener( Path targetDirectory, FileOperations operations, Progress progress, CancelMonitor monitor, OperationHandler handler ) {
    this.targetDirectory = targetDirectory;
    this.operations = operations;
    this.progress = progress;
    this.monitor = monitor;
    this.handler = handler;
  }

  /**
   * Whether the files keep their modification time (by default they do).
   */
  void setCopyTime( boolean copyTime ) {
    this.copyTime = copyTime;
  }

  /**
   * The entries that got another name: the target they would have had, and the one they got.
   */
  Map<Path, Path> getTargetMap() {
    return targetMap;
  }

  @Override
  public void setCounts( int directories, int files ) {
    // 2 directories and 8 files make 10 steps.
    total = directories + files;
  }

  @Override
  public boolean addDirectory( RelativePath path, @Nullable Path source ) {
    Path target = resolve( path, source );
    step( target );
    try {
      // An existing directory is reused, so the files already in it stay beside the new ones.
      if( !Files.isDirectory( target ) ) {
        operations.prepareTarget( target );
        operations.createDirectory( target, null );
      }
      return true;
    } catch( IOException e ) {
      // Reported against the source when there is one, otherwise against the target.
      handler.handleError( source != null ? source : target, target, e );
      return false;
    }
  }

  @Override
  public Answer addFile( InputStream in, RelativePath path, @Nullable Path source, long size, @Nullable BasicFileAttributes attributes ) {
    Path target = resolve( path, source );
    step( target );
    Answer answer = checkExisting( target, source );
    // Any answer but OK is passed back with nothing written.
    if( answer != Answer.OK ) {
      return answer;
    }
    try {
      operations.prepareTarget( target );
      // REPLACE_EXISTING, since checkExisting has already allowed overwriting any file there.
      Files.copy( in, target, StandardCopyOption.REPLACE_EXISTING );
      if( copyTime && attributes != null ) {
        operations.setLastModifiedTime( target, attributes.lastModifiedTime() );
      }
      return Answer.OK;
    } catch( IOException e ) {
      handler.handleError( source != null ? source : target, target, e );
      return Answer.ABORT;
    }
  }

  @Override
  public Answer addSymbolicLink( RelativePath path, Path linkTarget, @Nullable Path source ) {
    Path target = resolve( path, source );
    step( target );
    Answer answer = checkExisting( target, source );
    if( answer != Answer.OK ) {
      return answer;
    }
    try {
      operations.prepareTarget( target );
      // The existing entry is removed first so the link can be made in its place.
      Files.deleteIfExists( target );
      operations.createSymbolicLink( target, linkTarget );
      return Answer.OK;
    } catch( IOException e ) {
      handler.handleError( source != null ? source : target, target, e );
      return Answer.ABORT;
    }
  }

  private void step( Path target ) {
    progress.setText( TextUtil.forLabel( target.toString() ) );
    // done counts up after each report, so the first entry shows 0 of total.
    progress.update( done++, total );
  }

  /**
   * OK when the target is free or may be overwritten.
   */
  private Answer checkExisting( Path target, @Nullable Path source ) {
    // A cancel stops files and links before anything is written; directories don't check it.
    if( monitor.isCanceled() ) {
      return Answer.ABORT;
    }
    // NOFOLLOW_LINKS makes a link whose target is gone still count as existing.
    if( !Files.exists( target, LinkOption.NOFOLLOW_LINKS ) ) {
      return Answer.OK;
    }
    return handler.askOverwrite( source != null ? source : target, target );
  }

  /**
   * The target of the path; an entry at the top that would land on its own source gets a new
   * name, which its content follows.
   */
  private Path resolve( RelativePath path, @Nullable Path source ) {
    Path top = targetDirectory.resolve( path.getFirst() );
    // Copying a/x.txt into a gives the top a/x.txt, which is the source itself, so it is mapped to
    // a/x (2).txt.
    if( path.getNameCount() == 1 && source != null && isSame( source, top ) ) {
      targetMap.put( top, freeName( top ) );
    }
    Path mapped = targetMap.getOrDefault( top, top );
    // Deeper paths keep the rest of their names: with dir mapped to dir (2), dir/a/b resolves to
    // dir (2)/a/b.
    return path.getNameCount() == 1 ? mapped : mapped.resolve( path.asString().substring( path.getFirst().length() + 1 ) );
  }

  private static boolean isSame( Path source, Path target ) {
    try {
      // paths of two file systems, such as a server's and a local one, are never the same file
      return source.getFileSystem().equals( target.getFileSystem() ) && Files.exists( target, LinkOption.NOFOLLOW_LINKS )
             && Files.isSameFile( source, target );
    } catch( IOException e ) {
      // A failure to compare counts as different files.
      return false;
    }
  }

  /**
   * "name (2).ext", "name (3).ext" ... whichever is free first.
   */
  private static Path freeName( Path path ) {
    String name = path.getFileName().toString();
    // Directories keep their whole name as the base, so a.b becomes a.b (2), while the file
    // report.txt becomes report (2).txt.
    String extension = Files.isDirectory( path ) ? "" : PathUtil.getExtension( name );
    String base = extension.isEmpty() ? name : name.substring( 0, name.length() - extension.length() - 1 );
    // Counts up with no limit until a name is free.
    for( int i = 2; ; i++ ) {
      Path candidate = path.resolveSibling( base + " (" + i + ")" + ( extension.isEmpty() ? "" : "." + extension ) );
      if( !Files.exists( candidate, LinkOption.NOFOLLOW_LINKS ) ) {
        return candidate;
      }
    }
  }
}
