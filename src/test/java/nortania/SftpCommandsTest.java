/*
 * Checks the file commands of a panel connected to the fixture's SFTP server, looking at the
 * result both in the panel's listing and directly in the served directory on local disk. Each test
 * seeds files in served or right before start(), so they are listed once the panel connects. It
 * then moves the cursor, chooses a menu entry and drives the dialog that opens. The commands
 * finish in the background, so each test waits for a visible change before it checks the disk.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The commands in a panel that shows an SFTP server, checked in the served directory.
 */
class SftpCommandsTest extends SftpFixture {
  @Test
  void newDirectoryCreatesItOnTheServer() throws Exception {
    start();
    connect();
    menu( "Directory", "New..." );
    Shell dialog = dialog( "Create Directory" );
    type( dialog, "made" );
    press( dialog, "Create" );
    // The listing shows the new name only after the command has run, so waiting for it here comes
    // before reading the served directory.
    waitFor( () -> names().contains( "made" ) );
    assertTrue( Files.isDirectory( served.resolve( "made" ) ) );
  }

  @Test
  void deleteRemovesADirectoryWithItsContent() throws Exception {
    // The nested file means the directory is not empty, so deleting d must also remove d/e and
    // d/e/f.
    Files.createDirectories( served.resolve( "d/e" ) );
    Files.writeString( served.resolve( "d/e/f" ), "f" );
    start();
    connect();
    cursorTo( "d" );
    menu( "File", "Delete..." );
    press( dialog( "Delete" ), "Delete Permanently" );
    // The wait is itself the check: if d still exists after ten seconds, waitFor fails with "timed
    // out".
    waitFor( () -> !Files.exists( served.resolve( "d" ) ) );
  }

  @Test
  void renameRenamesOnTheServer() throws Exception {
    Files.writeString( served.resolve( "a.txt" ), "a" );
    start();
    connect();
    cursorTo( "a.txt" );
    menu( "File", "Rename..." );
    Shell dialog = dialog( "Rename" );
    type( dialog, "b.txt" );
    press( dialog, "Rename" );
    waitFor( () -> names().contains( "b.txt" ) );
    assertEquals( "a", Files.readString( served.resolve( "b.txt" ) ) );
  }

  @Test
  void permissionsSetTheModeOnTheServer() throws Exception {
    // The owner starts without execute, so turning one box on must produce a mode that differs in
    // one place.
    Files.setPosixFilePermissions( Files.writeString( served.resolve( "a" ), "" ), PosixFilePermissions.fromString( "rw-r-----" ) );
    start();
    connect();
    cursorTo( "a" );
    menu( "File", "Permissions..." );
    Shell dialog = dialog( "Permissions" );
    // The first twelve buttons, in widget-tree order, are taken as the permission boxes; with
    // rw-r----- box 6 must start selected and box 9 unselected, and selecting box 5 must yield
    // rwxr-----.
    List<Button> boxes = find( dialog, Button.class ).subList( 0, 12 );
    assertTrue( boxes.get( 6 ).getSelection() && !boxes.get( 9 ).getSelection() );
    boxes.get( 5 ).setSelection( true );
    press( dialog, "OK" );
    // Waiting for the panel to list the new attribute string shows the change has reached the
    // server before the file on disk is read.
    waitFor( () -> panel().getTree().getEntries().stream().anyMatch( e -> e.getAttributes().equals( "rwxr-----" ) ) );
    assertEquals( "rwxr-----", PosixFilePermissions.toString( Files.getPosixFilePermissions( served.resolve( "a" ) ) ) );
  }

  @Test
  void copyToDownloadsAndUploads() throws Exception {
    Files.createDirectories( served.resolve( "docs" ) );
    Files.writeString( served.resolve( "docs/a.txt" ), "a" );
    Files.writeString( right.resolve( "up.txt" ), "up" );
    // A stale right/docs/a.txt holding "old" makes the download ask about overwriting, which
    // answer("Overwrite") accepts.
    Files.writeString( Files.createDirectories( right.resolve( "docs" ) ).resolve( "a.txt" ), "old" );
    start();
    connect();
    cursorTo( "docs" );
    menu( "File", "Copy To..." );
    press( dialog( "Download directory 'docs'" ), "Download" );
    answer( "Overwrite" );
    // The download runs in the background, so idle() waits until it has finished before the
    // content is read.
    idle();
    assertEquals( "a", Files.readString( right.resolve( "docs/a.txt" ) ) );
    // Making the right panel active turns the next Copy To into an upload to the SFTP panel.
    toLocalPanel();
    cursorTo( "up.txt" );
    menu( "File", "Copy To..." );
    press( dialog( "Upload" ), "Upload" );
    waitFor( () -> Files.exists( served.resolve( "up.txt" ) ) );
    // A copy leaves its source in place, unlike the move in the next test.
    assertTrue( Files.exists( right.resolve( "up.txt" ) ) );
  }

  @Test
  void moveToDownloadsAndUploadsRemovingTheSources() throws Exception {
    Files.writeString( served.resolve( "down.txt" ), "down" );
    Files.writeString( right.resolve( "up.txt" ), "up" );
    start();
    connect();
    cursorTo( "down.txt" );
    menu( "File", "Move To..." );
    Shell download = dialog( "Download" );
    type( download, "out" );
    // A relative target such as "out" is refused with this label before the absolute local path is
    // typed.
    assertTrue( texts( download ).contains( "No absolute path." ) );
    type( download, right.toString() );
    press( download, "Move (Download)" );
    waitFor( () -> !Files.exists( served.resolve( "down.txt" ) ) );
    assertEquals( "down", Files.readString( right.resolve( "down.txt" ) ) );
    toLocalPanel();
    cursorTo( "up.txt" );
    menu( "File", "Move To..." );
    // No target is typed, so the upload goes to whatever the dialog proposes; the check below
    // expects it in the served root.
    press( dialog( "Upload" ), "Move (Upload)" );
    waitFor( () -> !Files.exists( right.resolve( "up.txt" ) ) );
    assertEquals( "up", Files.readString( served.resolve( "up.txt" ) ) );
  }
}
