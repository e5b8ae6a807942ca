/*
 * UI tests for navigation in the file panels. They cover opening directories and ".." (with the
 * cursor restored), following symlinks and .git files, history, the opposite panel, unreadable
 * start directories, refresh, hidden entries, sorting and closing windows. Each test creates files
 * under the fixture's left and right directories, calls start(), and drives the window through
 * menu commands and keys.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

class BrowsingTest extends WindowFixture {
  @Test
  void openEntersDirectoryAndParentReturnsToIt() throws Exception {
    Files.createDirectories( left.resolve( "sub/inner" ) );
    start();
    cursorTo( "sub" );
    menu( "File", "Open" );
    assertEquals( left.resolve( "sub" ), panel().getCurrentPath() );
    // ".." is always listed first inside a subdirectory.
    assertEquals( List.of( "..", "inner" ), names() );
    cursorTo( ".." );
    menu( "File", "Open" );
    assertEquals( left, panel().getCurrentPath() );
    // Going back up puts the cursor on the directory just left.
    assertEquals( "sub", panel().getTree().getCursorEntry().getName() );
  }

  @Test
  void gotoDirectoryResolvesSymlinkToRealPath() throws Exception {
    Files.createSymbolicLink( left.resolve( "link" ), right );
    start();
    cursorTo( "link" );
    menu( "Goto", "Directory" );
    // The directory change is awaited, so the comparison is made after it completes.
    waitFor( () -> right.equals( panel().getCurrentPath() ) );
  }

  @Test
  void gitFileIsFollowedToItsGitDir() throws Exception {
    Path gitDir = Files.createDirectories( right.resolve( "worktrees/wt" ) );
    // The gitdir path is relative to the .git file's directory, which puts it in
    // right/worktrees/wt beside left.
    Files.writeString( left.resolve( ".git" ), "gitdir: ../right/worktrees/wt\n" );
    // The services are reset and the settings file is pointed at the one written next, so the
    // hidden .git entry is listed when start() runs.
    services = null;
    System.setProperty( "nortania.settings", temp.resolve( "settings" ).toString() );
    new Settings( temp.resolve( "settings" ) ).setBoolean( "fileManager.showHidden", true );
    start();
    cursorTo( ".git" );
    menu( "File", "Open" );
    assertEquals( gitDir, panel().getCurrentPath() );
  }

  @Test
  void gitFileErrorsAreShown() throws Exception {
    new Settings( temp.resolve( "settings" ) ).setBoolean( "fileManager.showHidden", true );
    Files.writeString( left.resolve( ".git" ), "gitdir: missing\n" );
    start();
    cursorTo( ".git" );
    menu( "File", "Open" );
    Shell dialog = dialog( "Open" );
    assertTrue( texts( dialog ).contains( "Failed to follow .git file." ) );
    // The dialog names the gitdir value that could not be resolved.
    assertTrue( texts( dialog ).contains( "Could not resolve the path missing" ) );
    press( dialog, "OK" );
    // Content without a gitdir line is reported as unsupported. After both errors the panel stays
    // in left.
    Files.writeString( left.resolve( ".git" ), "something else" );
    menu( "File", "Open" );
    assertTrue( texts( dialog( "Open" ) ).contains( "unsupported content" ) );
    assertEquals( left, panel().getCurrentPath() );
  }

  @Test
  void openFileWithoutToolSaysSo() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "text" );
    start();
    cursorTo( "a.txt" );
    menu( "File", "Open" );
    assertTrue( texts( dialog( "Open" ) ).contains( "No tool found for the file 'a.txt'." ) );
  }

  @Test
  void bareArrowKeysGoToTheChildAndTheParent() throws Exception {
    Files.createDirectories( left.resolve( "sub/inner" ) );
    start();
    cursorTo( "sub" );
    // A modifier mask of 0 means no modifier is held.
    key( panel().getControl(), SWT.ARROW_RIGHT, 0 );
    assertEquals( left.resolve( "sub" ), panel().getCurrentPath() );
    key( panel().getControl(), SWT.ARROW_LEFT, 0 );
    assertEquals( left, panel().getCurrentPath() );
    assertEquals( "sub", panel().getTree().getCursorEntry().getName() );
  }

  @Test
  void previousAndNextWalkTheHistoryThatTheButtonLists() throws Exception {
    Files.createDirectories( left.resolve( "a/b" ) );
    start();
    assertTrue( find( panel().getComposite(), ToolBar.class ).get( 0 ).getItem( 0 ).getEnabled() );
    // Next is disabled at the start, when there is nothing ahead in the history.
    assertFalse( menuItem( "Goto", "Next" ).isEnabled() );
    cursorTo( "a" );
    menu( "File", "Open" );
    cursorTo( "b" );
    menu( "File", "Open" );
    menu( "Goto", "Previous" );
    menu( "Goto", "Previous" );
    // The history holds left, a and b. The third Previous has nothing older, so the panel stays in
    // left.
    menu( "Goto", "Previous" );
    assertEquals( left, panel().getCurrentPath() );
    HistoryMenuAction history = new HistoryMenuAction( window.getSelection() );
    Menu menu = new Menu( window.getShell(), SWT.POP_UP );
    history.fillMenu( new MenuSink( menu ) );
    // The history menu lists directory names, oldest first.
    assertEquals( List.of( "left", "a", "b" ), Arrays.stream( menu.getItems() ).map( MenuItem::getText ).toList() );
    // Item 2, "b", jumps forward to a/b.
    menu.getItem( 2 ).notifyListeners( SWT.Selection, new Event() );
    assertEquals( left.resolve( "a/b" ), panel().getCurrentPath() );
    menu( "Goto", "Previous" );
    menu( "Goto", "Next" );
    assertEquals( left.resolve( "a/b" ), panel().getCurrentPath() );
    // Next is disabled again at the newest history entry.
    assertFalse( menuItem( "Goto", "Next" ).isEnabled() );
  }

  @Test
  void oppositeDirectoryShowsTheOtherPanelsLocation() {
    start();
    menu( "Goto", "Opposite Directory" );
    assertEquals( right, panel().getCurrentPath() );
  }

  @Test
  void aStartDirectoryThatCantBeReadLeavesTheOtherPanelWorking() throws Exception {
    // With left deleted, start() reports the failure, yet the right panel still works.
    Files.delete( left );
    Files.writeString( right.resolve( ".hidden" ), "" );
    start();
    press( message( "Failed to read the directory '" + left + "'." ), "OK" );
    menu( "View", "Show Hidden Entries" );
    // get(1) is the right panel, which now shows the hidden file.
    assertEquals( List.of( "..", ".hidden" ), window.getPanels().get( 1 ).getTree().getEntries().stream().map( FileEntry::getName ).toList() );
  }

  @Test
  void refreshShowsNewEntriesAndKeepsTheCursor() throws Exception {
    Files.writeString( left.resolve( "b" ), "" );
    start();
    cursorTo( "b" );
    Files.writeString( left.resolve( "a" ), "" );
    menu( "View", "Refresh" );
    // The new file "a" sorts before "b", and the cursor stays on "b".
    assertEquals( List.of( "..", "a", "b" ), names() );
    assertEquals( "b", panel().getTree().getCursorEntry().getName() );
  }

  @Test
  void showHiddenEntriesIsToggledAndSaved() throws Exception {
    Files.writeString( left.resolve( ".hidden" ), "" );
    start();
    assertEquals( List.of( ".." ), names() );
    menu( "View", "Show Hidden Entries" );
    assertEquals( List.of( "..", ".hidden" ), names() );
    assertTrue( menuItem( "View", "Show Hidden Entries" ).getSelection() );
    // The toggle is written to the settings file, where a new Settings instance reads it back.
    assertTrue( new Settings( temp.resolve( "settings" ) ).getBoolean( "fileManager.showHidden", false ) );
  }

  @Test
  void sortBySizeOrdersFilesAndChecksTheMode() throws Exception {
    Files.writeString( left.resolve( "a" ), "1" );
    Files.writeString( left.resolve( "b" ), "123" );
    Files.createDirectories( left.resolve( "z" ) );
    start();
    // The directory z comes before the files in both orders.
    assertEquals( List.of( "..", "z", "a", "b" ), names() );
    menu( "View", "Sort by Size" );
    // Sorting by size puts the 3-byte b before the 1-byte a.
    assertEquals( List.of( "..", "z", "b", "a" ), names() );
    assertTrue( menuItem( "View", "Sort by Size" ).getSelection() );
    assertFalse( menuItem( "View", "Sort by Name" ).getSelection() );
  }

  @Test
  void closeAndExitCloseWindows() {
    start();
    // Performing the action opens a second window.
    new ContextAction( services ).perform();
    assertEquals( 2, services.getWindows().size() );
    menu( "File", "Close" );
    assertEquals( 1, services.getWindows().size() );
    // The remaining window becomes the target of the next menu command, and Exit then closes it
    // too.
    window = services.getWindows().get( 0 );
    menu( "File", "Exit" );
    assertTrue( services.getWindows().isEmpty() );
  }
}
