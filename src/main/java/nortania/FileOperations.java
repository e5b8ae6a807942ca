/*
 * Wraps the java.nio.file calls that commands use to change local files, so every change goes
 * through one object that also knows the application's windows. The methods are thin and pass the
 * library's IOException on unchanged. A writer calls beginWrite, writes through openOutputStream
 * and then calls endWrite, which refreshes the panels of every window; refresh() does the same
 * after other changes and must run on the UI thread.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * The changes of local files that the commands make; refresh() shows them in all windows.
 */
public final class FileOperations {
  private final AppServices services;

  FileOperations( AppServices services ) {
    this.services = services;
  }

  /**
   * Creates the directory; created, when given, gets it.
   */
  public void createDirectory( Path directory, @Nullable Consumer<Path> created ) throws IOException {
    Files.createDirectory( directory );
    if( created != null ) {
      created.accept( directory );
    }
  }

  public void createDirectories( Path directory ) throws IOException {
    Files.createDirectories( directory );
  }

  /**
   * Creates a new file and opens it for writing.
   */
  public OutputStream createFile( Path file ) throws IOException {
    // CREATE_NEW makes the call fail with FileAlreadyExistsException when the file exists, so an
    // existing file is never overwritten.
    return Files.newOutputStream( file, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE );
  }

  /**
   * Creates the missing parent directories of a path that is about to be made.
   */
  public void prepareTarget( Path path ) throws IOException {
    // A relative path of one element has no parent and needs nothing created; createDirectories
    // accepts directories that already exist.
    if( path.getParent() != null ) {
      Files.createDirectories( path.getParent() );
    }
  }

  public void createSymbolicLink( Path link, Path target ) throws IOException {
    Files.createSymbolicLink( link, target );
  }

  public void createHardLink( Path link, Path existing ) throws IOException {
    Files.createLink( link, existing );
  }

  public void move( Path source, Path target, CopyOption... options ) throws IOException {
    Files.move( source, target, options );
  }

  public void copy( Path source, Path target, CopyOption... options ) throws IOException {
    Files.copy( source, target, options );
  }

  /**
   * Deletes a file, a link or an empty directory.
   */
  public void delete( Path path ) throws IOException {
    Files.delete( path );
  }

  public void moveToTrash( Path path ) throws IOException {
    Trash.moveToTrash( path );
  }

  public void setLastModifiedTime( Path path, FileTime time ) throws IOException {
    Files.setLastModifiedTime( path, time );
  }

  public void setAttribute( Path path, String attribute, boolean value ) throws IOException {
    // The attribute is set on a link itself, not on its target; the name carries a view prefix
    // such as 'dos:hidden'.
    Files.setAttribute( path, attribute, value, LinkOption.NOFOLLOW_LINKS );
  }

  /**
   * Sets the mode bits of a Unix mode such as 0755 (with set-user-ID, set-group-ID and sticky).
   */
  public void setPermissions( Path path, int mode ) throws IOException {
    // The unix view is not available on every platform, and there this throws
    // UnsupportedOperationException; a mode of 0755 gives rwxr-xr-x.
    Files.setAttribute( path, "unix:mode", mode );
  }

  /**
   * Starts writing the file, whose directory is made when missing; endWrite() shows the change.
   */
  public void beginWrite( Path file ) throws IOException {
    prepareTarget( file );
  }

  public OutputStream openOutputStream( Path file ) throws IOException {
    // With default options the file is created, or an existing file is truncated.
    return Files.newOutputStream( file );
  }

  /**
   * Ends the write that beginWrite() started; on the UI thread.
   */
  public void endWrite() {
    // Refreshes every window so that all panels showing the directory pick up the new file.
    refresh();
  }

  /**
   * Tells of a file changed outside these operations, such as by an editor; refresh() shows it.
   */
  public void fileChanged( Path file ) {
  }

  /**
   * Shows the changes in the panels of all windows; on the UI thread.
   */
  public void refresh() {
    // Calls each window's own refresh, in the order getWindows returns the windows.
    for( Context window : services.getWindows() ) {
      window.refresh();
    }
  }
}
