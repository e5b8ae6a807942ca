/*
 * Runs the local file commands against real files in the left and right temporary directories.
 * Each test creates its files before start(), calls a command through the menu and drives its
 * dialog. It then polls with waitFor, since results are checked only once they show up. Panel
 * state is read through names(), the marked entries and the cursor entry; file results are read
 * through java.nio.file.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The local file commands of the File and Directory menus.
 */
class FileCommandsTest extends WindowFixture {
  @Test
  void newDirectoryCreatesAndOpensWithTheRememberedChoice() throws Exception {
    start();
    menu( "Directory", "New..." );
    Shell dialog = dialog( "Create Directory" );
    type( dialog, "sub" );
    // Create + Open also enters the new directory, so the panel now shows sub.
    press( dialog, "Create + Open" );
    waitFor( () -> panel().getItem().getPath().equals( left.resolve( "sub" ) ) );
    menu( "Directory", "New..." );
    dialog = dialog( "Create Directory" );
    type( dialog, "deeper" );
    // Enter presses the button chosen last time.
    press( dialog, dialog.getDefaultButton().getText() );
    // deeper is created inside sub, the directory that was entered, not inside left.
    waitFor( () -> panel().getItem().getPath().equals( left.resolve( "sub/deeper" ) ) );
  }

  @Test
  void newDirectoryRefusesAnEmptyNameAndReportsAnExistingOne() throws Exception {
    Files.createDirectories( left.resolve( "a" ) );
    start();
    menu( "Directory", "New..." );
    Shell dialog = dialog( "Create Directory" );
    // A blank name keeps Create disabled.
    type( dialog, " " );
    assertFalse( button( dialog, "Create" ).isEnabled() );
    type( dialog, "a" );
    press( dialog, "Create" );
    // An existing name is reported, and the cursor then moves to that entry.
    message( "Failed to create directory 'a'." );
    waitFor( () -> "a".equals( panel().getTree().getCursorEntry().getName() ) );
  }

  @Test
  void renameOneFileWithTheBaseNameSelected() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "a" );
    start();
    // The marked file is renamed even though the cursor is on "..".
    mark( "a.txt" );
    cursorTo( ".." );
    menu( "File", "Rename..." );
    Shell dialog = dialog( "Rename" );
    // Only the base name is preselected, so typing replaces it and keeps ".txt". While the name is
    // unchanged, Rename stays disabled.
    assertEquals( "a", find( dialog, Text.class ).get( 0 ).getSelectionText() );
    assertFalse( button( dialog, "Rename" ).isEnabled() );
    type( dialog, "b.txt" );
    press( dialog, "Rename" );
    waitFor( () -> names().contains( "b.txt" ) );
    assertEquals( "b.txt", panel().getTree().getCursorEntry().getName() );
    assertFalse( Files.exists( left.resolve( "a.txt" ) ) );
  }

  @Test
  void renameSeveralByPattern() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "" );
    Files.writeString( left.resolve( "b.log" ), "" );
    start();
    mark( "a.txt", "b.log" );
    menu( "File", "Rename..." );
    Shell dialog = dialog( "Rename" );
    type( dialog, "x" );
    // A plain name used for two files would give both the same name.
    assertTrue( texts( dialog ).contains( "The name 'x' comes twice." ) );
    // Each file gets its own name: a.txt becomes a-1.txt and b.log becomes b-2.log.
    type( dialog, "[N]-[C].[E]" );
    press( dialog, "Rename" );
    waitFor( () -> names().containsAll( List.of( "a-1.txt", "b-2.log" ) ) );
  }

  @Test
  void renameOntoAnExistingFileAsksBeforeOverwriting() throws Exception {
    Files.writeString( left.resolve( "a" ), "new" );
    Files.writeString( left.resolve( "b" ), "old" );
    start();
    cursorTo( "a" );
    menu( "File", "Rename..." );
    type( dialog( "Rename" ), "b" );
    press( dialog( "Rename" ), "Rename" );
    // Answering Overwrite replaces b with the content of a.
    answer( "Overwrite" );
    waitFor( () -> !Files.exists( left.resolve( "a" ) ) );
    assertEquals( "new", Files.readString( left.resolve( "b" ) ) );
  }

  @Test
  void deleteRemovesATreeAfterTheConfirmation() throws Exception {
    Files.createDirectories( left.resolve( "d/e" ) );
    Files.writeString( left.resolve( "d/e/f" ), "" );
    Files.writeString( left.resolve( "g" ), "" );
    start();
    mark( "d", "g" );
    menu( "File", "Delete..." );
    Shell dialog = dialog( "Delete" );
    assertTrue( texts( dialog ).contains( "Really delete 2 files?" ) );
    // Cancel is the default button, so Enter alone deletes nothing.
    assertEquals( "Cancel", dialog.getDefaultButton().getText() );
    press( dialog, "Delete Permanently" );
    // d goes together with its nested e and f.
    waitFor( () -> names().equals( List.of( ".." ) ) );
    assertFalse( Files.exists( left.resolve( "d" ) ) );
  }

  @Test
  void moveToTrashAsksUntilToldNotTo() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    Files.writeString( left.resolve( "b" ), "" );
    // When XDG_DATA_HOME is set the trash would live there, so the test is skipped.
    assumeTrue( System.getenv( "XDG_DATA_HOME" ) == null, "the trash would be the real one" );
    String home = System.getProperty( "user.home" );
    // Points the home directory at temp so the trash is created there; the original is restored in
    // finally.
    System.setProperty( "user.home", temp.toString() );
    try {
      start();
      cursorTo( "a" );
      menu( "File", "Move To Trash" );
      Shell dialog = dialog( "Delete" );
      button( dialog, "Don't show again" ).setSelection( true );
      press( dialog, "Move to Trash" );
      waitFor( () -> !names().contains( "a" ) );
      // In the trash layout the file goes under files, and its origin is recorded in a Path line
      // of info/<name>.trashinfo.
      Path trash = temp.resolve( ".local/share/Trash" );
      assertTrue( Files.readString( trash.resolve( "info/a.trashinfo" ) ).contains( "Path=" + left.resolve( "a" ) ) );
      cursorTo( "b" );
      menu( "File", "Move To Trash" );
      // "Don't show again" was saved, so the second move runs without the dialog.
      waitFor( () -> Files.exists( trash.resolve( "files/b" ) ) );
    } finally {
      System.setProperty( "user.home", home );
    }
  }

  @Test
  void createLinkMakesASymbolicLinkInTheOppositePanel() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    start();
    cursorTo( ".." );
    // The parent entry cannot be linked.
    assertFalse( menuItem( "File", "Create Link..." ).isEnabled() );
    cursorTo( "a" );
    menu( "File", "Create Link..." );
    Shell dialog = dialog( "Link" );
    // The proposed link path is the same name in the opposite panel.
    assertEquals( right.resolve( "a" ).toString(), find( dialog, Text.class ).get( 0 ).getText() );
    type( dialog, right.resolve( "l" ).toString() );
    press( dialog, "Create Sym-Link" );
    waitFor( () -> Files.isSymbolicLink( right.resolve( "l" ) ) );
    // The link stores the absolute path of the source.
    assertEquals( left.resolve( "a" ), Files.readSymbolicLink( right.resolve( "l" ) ) );
  }

  @Test
  void hardLinkOnlyOnTheSameFileSystem() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    start();
    cursorTo( "a" );
    menu( "File", "Create Link..." );
    Shell dialog = dialog( "Link" );
    Path shm = Path.of( "/dev/shm" );
    // This runs only where /dev/shm is a separate, writable file store. After the error the dialog
    // stays open so that another path can be tried.
    if( Files.isWritable( shm ) && !PathUtil.isSameFileStore( shm, temp ) ) {
      type( dialog, shm.resolve( "nortania-test-link" ).toString() );
      press( dialog, "Create Hard-Link" );
      message( "Only can create hard link on same file system." );
      assertFalse( dialog.isDisposed() );
    }
    type( dialog, right.resolve( "h" ).toString() );
    press( dialog, "Create Hard-Link" );
    waitFor( () -> Files.exists( right.resolve( "h" ) ) );
    assertTrue( Files.isSameFile( left.resolve( "a" ), right.resolve( "h" ) ) );
  }

  @Test
  void editLinkReplacesItsTarget() throws Exception {
    // The link dangles; only the target text it stores matters here.
    Files.createSymbolicLink( left.resolve( "l" ), Path.of( "a" ) );
    start();
    cursorTo( "l" );
    menu( "File", "Edit Link..." );
    Shell dialog = dialog( "Edit Link" );
    assertEquals( "a", find( dialog, Text.class ).get( 0 ).getText() );
    type( dialog, "b" );
    press( dialog, "Change Symlink" );
    // readLink returns null while the link cannot be read, so the predicate stays false instead of
    // throwing.
    waitFor( () -> Path.of( "b" ).equals( readLink( left.resolve( "l" ) ) ) );
  }

  private static Path readLink( Path link ) {
    try {
      return Files.readSymbolicLink( link );
    } catch( java.io.IOException e ) {
      return null;
    }
  }

  @Test
  void setTimeSetsEachFileAndReportsTheOnesThatFail() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    // The time of a link to a missing file cannot be set. This checks that the failure is reported
    // while the other file still gets its new time.
    Files.createSymbolicLink( left.resolve( "dangling" ), Path.of( "missing" ) );
    start();
    mark( "a", "dangling" );
    menu( "File", "Set Time..." );
    Shell dialog = dialog( "Set File Modification Time" );
    List<DateTime> pickers = find( dialog, DateTime.class );
    // SWT DateTime and GregorianCalendar both count months from zero, so the expected value below
    // uses the same arguments.
    pickers.get( 0 ).setDate( 2020, 0, 2 );
    pickers.get( 1 ).setTime( 3, 4, 5 );
    press( dialog, "Set Time" );
    message( "Failed to set time for 'dangling'." );
    long expected = new java.util.GregorianCalendar( 2020, 0, 2, 3, 4, 5 ).getTimeInMillis();
    // Values are compared in whole seconds, so sub-second precision in the stored time does not
    // matter.
    assertEquals( expected / 1000, Files.getLastModifiedTime( left.resolve( "a" ) ).toMillis() / 1000 );
  }

  @Test
  void permissionsShowAndSetTheModeBits() throws Exception {
    Path file = Files.writeString( left.resolve( "a" ), "" );
    // Octal 0640 is rw-r-----.
    Files.setAttribute( file, "unix:mode", 0640 );
    start();
    cursorTo( "a" );
    menu( "File", "Permissions..." );
    Shell dialog = dialog( "Permissions" );
    // The first twelve buttons are set-user-ID, set-group-ID and sticky, then read, write and
    // execute for owner, group and others. Mode 0640 therefore selects indexes 3, 4 and 6.
    List<Button> boxes = find( dialog, Button.class ).subList( 0, 12 );
    assertEquals( List.of( false, false, false, true, true, false, true, false, false, false, false, false ),
                  boxes.stream().map( Button::getSelection ).toList() );
    // Adds set-user-ID (index 0), owner execute (5) and others read (9), which gives 04744.
    boxes.get( 0 ).setSelection( true );
    boxes.get( 5 ).setSelection( true );
    boxes.get( 9 ).setSelection( true );
    press( dialog, "OK" );
    // The string shows only the low nine bits; the set-user-ID bit is checked below.
    waitFor( () -> names().contains( "a" ) && "rwxr--r--".equals( attributes( "a" ) ) );
    // The mask drops the file type bits that unix:mode also returns.
    assertEquals( 04744, (Integer)Files.getAttribute( file, "unix:mode" ) & 07777 );
  }

  private String attributes( String name ) {
    return panel().getTree().getEntries().stream().filter( e -> e.getName().equals( name ) ).findFirst().orElseThrow().getAttributes();
  }

  @Test
  void directorySizeShowsInTheSizeColumn() throws Exception {
    Files.createDirectories( left.resolve( "d/e" ) );
    Files.writeString( left.resolve( "d/x" ), "abc" );
    Files.writeString( left.resolve( "d/e/y" ), "defg" );
    start();
    cursorTo( "d" );
    menu( "Directory", "Determine Directory Size" );
    // Row 1 is d, after "..". Column 1 shows 3 + 4 = 7 bytes, nested files included.
    waitFor( () -> ( (Table)panel().getControl() ).getItem( 1 ).getText( 1 ).equals( "7" ) );
  }
}
