/*
 * Records in one pass the walk of each given root as a flat list of steps, then replays that list
 * to a visitor, so the counts are known before any copy or move starts. Each step keeps the source
 * path, the path relative to the root's parent, the attributes, and whether it ends a directory.
 * walk() replays only the files, for copying, while visit() replays enter, file and leave steps in
 * walk order, for moving. Cancellation is checked both while scanning and while replaying.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The trees under some paths, scanned before they are copied or moved: each directory, its files
 * and subdirectories, and the end of the directory, with their paths relative to the scanned
 * paths' parent.
 */
final class FileScan {
  /**
   * A leave step marks the end of a directory and has null attributes; a path that failed to be
   * read also has null attributes.
   */
  private record Step( Path source, RelativePath path, @Nullable BasicFileAttributes attributes, boolean leave ) {
  }

  private final List<Step> steps = new ArrayList<>();
  private int directoryCount;
  private int fileCount;

  private FileScan() {
  }

  /**
   * Scans the paths; null when canceled. A path that can't be read counts as a file, whose copy
   * then reports the error.
   */
  @Nullable
  static FileScan scan( Set<Path> paths, CancelMonitor monitor, boolean followLinks, boolean withDirectories ) {
    FileScan scan = new FileScan();
    for( Path root : paths ) {
      // The root's own name starts every relative path, so /x/dir gives 'dir', 'dir/a.txt' and so
      // on.
      RelativePath rootPath = RelativePath.parseLenient( root.getFileName().toString() );
      try {
        // The depth is unlimited; with followLinks, links to directories are descended into.
        Files.walkFileTree( root, followLinks ? EnumSet.of( FileVisitOption.FOLLOW_LINKS ) : EnumSet.noneOf( FileVisitOption.class ),
                            Integer.MAX_VALUE, new SimpleFileVisitor<>() {
          @Override
          public FileVisitResult preVisitDirectory( Path dir, BasicFileAttributes attrs ) {
            // Without withDirectories no enter or leave steps are recorded and directories are not
            // counted, though the files inside are still listed.
            if( withDirectories ) {
              scan.steps.add( new Step( dir, relative( dir ), attrs, false ) );
              scan.directoryCount++;
            }
            // A cancel stops the walk, and the check after the walk then returns null.
            return monitor.isCanceled() ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFile( Path file, BasicFileAttributes attrs ) {
            scan.steps.add( new Step( file, relative( file ), attrs, false ) );
            scan.fileCount++;
            return monitor.isCanceled() ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFileFailed( Path file, IOException e ) {
            // An unreadable path becomes a file step with null attributes, so the later copy
            // reports the error.
            return visitFile( file, null );
          }

          @Override
          public FileVisitResult postVisitDirectory( Path dir, IOException e ) {
            if( withDirectories ) {
              scan.steps.add( new Step( dir, relative( dir ), null, true ) );
            }
            return FileVisitResult.CONTINUE;
          }

          private RelativePath relative( Path path ) {
            // For the root itself the relative part is the empty path; separators are turned into
            // '/' for RelativePath.
            return rootPath.resolve( RelativePath.parseLenient( root.relativize( path ).toString().replace( File.separatorChar, '/' ) ) );
          }
        } );
      } catch( IOException e ) {
        // not thrown by this visitor
      }
      // Checked after each root, so a cancel inside one walk also ends the loop over the roots.
      if( monitor.isCanceled() ) {
        return null;
      }
    }
    return scan;
  }

  int getDirectoryCount() {
    return directoryCount;
  }

  int getFileCount() {
    return fileCount;
  }

  /**
   * Shows each file to the visitor, as an entry named by its path below the scanned paths'
   * parent; false when the visitor stopped or the work was canceled.
   */
  boolean walk( FileWalkVisitor visitor, CancelMonitor monitor ) {
    for( Step step : steps ) {
      BasicFileAttributes attributes = step.attributes();
      // Directory and leave steps are skipped, while a step with null attributes is handed on as a
      // file.
      if( step.leave() || attributes != null && attributes.isDirectory() ) {
        continue;
      }
      // The entry's name is the whole relative path, such as 'dir/a.txt', not just its last part;
      // without attributes the size and time are 0.
      FileEntry entry = new FileEntry( step.path().asString(), false, attributes != null && attributes.isSymbolicLink(), false,
                                       attributes != null ? attributes.size() : 0,
                                       attributes != null ? attributes.lastModifiedTime().toMillis() : 0, "" );
      // Cancel is checked before each file, so a canceled run hands nothing more to the visitor.
      if( monitor.isCanceled() || !visitor.visitFile( step.source(), entry, attributes ) ) {
        return false;
      }
    }
    // A cancel after the last file still counts as canceled.
    return !monitor.isCanceled();
  }

  /**
   * Shows each directory, file and directory end to the visitor in order; false when the visitor
   * stopped or the work was canceled.
   */
  boolean visit( MoveVisitor visitor, CancelMonitor monitor ) {
    for( Step step : steps ) {
      if( monitor.isCanceled() ) {
        return false;
      }
      boolean goOn;
      // Leave steps also have null attributes, so they must be recognized before the directory and
      // file cases.
      if( step.leave() ) {
        goOn = visitor.leaveDirectory( step.source() );
      }
      else if( step.attributes() != null && step.attributes().isDirectory() ) {
        goOn = visitor.enterDirectory( step.source(), step.path() );
      }
      else {
        goOn = visitor.visitFile( step.source(), step.path(), step.attributes() );
      }
      if( !goOn ) {
        return false;
      }
    }
    return true;
  }
}
