/*
 * Removes local paths either one at a time or as whole trees, and every single deletion goes
 * through FileOperations.delete. A tree is walked so that each file is deleted when visited and
 * each directory only after its content, because FileOperations.delete removes only empty
 * directories. The variant with flags turns any IOException into a handler call and a false result
 * instead of throwing it.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes local files and directory trees through the file operations.
 */
final class FileDeleter {
  private final FileOperations operations;

  FileDeleter( FileOperations operations ) {
    this.operations = operations;
  }

  /**
   * Deletes a file, a link (not what it points to) or a directory with its content.
   */
  void delete( Path path ) throws IOException {
    // With keepRoot false the root directory itself is removed after its content.
    deleteTree( path, false );
  }

  /**
   * Deletes the path, with recursive a directory with its content; with keepDirectory only the
   * content. A failure goes to the handler and gives false.
   */
  boolean delete( Path path, boolean recursive, boolean keepDirectory, OperationHandler handler ) {
    try {
      if( recursive ) {
        deleteTree( path, keepDirectory );
      }
      else {
        // Without recursion a non-empty directory makes Files.delete fail, and that error ends up
        // at the handler.
        operations.delete( path );
      }
      return true;
    } catch( IOException e ) {
      handler.handleError( path, e );
      return false;
    }
  }

  /**
   * walkFileTree calls postVisitDirectory only after all entries of a directory were visited, so
   * the directory is empty when it is deleted. Links are not followed by default, so a link is
   * visited as a file and only the link is removed.
   */
  private void deleteTree( Path root, boolean keepRoot ) throws IOException {
    Files.walkFileTree( root, new SimpleFileVisitor<>() {
      @Override
      public FileVisitResult visitFile( Path file, BasicFileAttributes attrs ) throws IOException {
        operations.delete( file );
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult postVisitDirectory( Path dir, IOException e ) throws IOException {
        // A failure while listing the directory stops the walk with that error instead of trying
        // to delete a directory that may still have content.
        if( e != null ) {
          throw e;
        }
        // Only the root is spared with keepRoot; deleting /a that way removes /a/b and /a/c but
        // leaves an empty /a.
        if( !keepRoot || !dir.equals( root ) ) {
          operations.delete( dir );
        }
        return FileVisitResult.CONTINUE;
      }
    } );
  }
}
