/*
 * Exercises Copy To, Move To, and the Edit menu's Copy, Cut and Paste between the two local
 * panels, left active at start and right the other. Targets are typed into the first text field of
 * the dialog as absolute paths, relative paths resolved from the source directory, or name
 * patterns. Transfers run in the background, so each test waits for a file or listing change and,
 * where the work may still continue, calls idle(). Overwrite questions are answered through
 * answer(), and refusals are read from dialog labels or messages.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Copy To, Move To, and Copy, Cut and Paste between the panels.
 */
class TransferTest extends WindowFixture {
  /**
   * A fixed time far from now, so a copy that got the current time would not match.
   */
  private static final FileTime OLD = FileTime.fromMillis( 1_000_000_000_000L );

  @Test
  void copyToCopiesOneFileKeepingItsExtensionAndTime() throws Exception {
    Files.setLastModifiedTime( Files.writeString( left.resolve( "a.txt" ), "a" ), OLD );
    start();
    cursorTo( "a.txt" );
    menu( "File", "Copy To..." );
    Shell dialog = dialog( "Copy" );
    // The pattern "b.*" keeps the source extension: a.txt becomes b.txt.
    type( dialog, right.resolve( "b.*" ).toString() );
    press( dialog, "Copy" );
    waitFor( () -> Files.exists( right.resolve( "b.txt" ) ) );
    // The file can appear before the copy has finished, so idle() waits for the background work
    // before the time is compared.
    idle();
    assertEquals( OLD, Files.getLastModifiedTime( right.resolve( "b.txt" ) ) );
  }

  @Test
  void copyToRefusesTheSamePath() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "a" );
    start();
    cursorTo( "a.txt" );
    menu( "File", "Copy To..." );
    Shell dialog = dialog( "Copy" );
    // A bare name resolves against the source directory, so "a.txt" names the source itself; the
    // label appears and Copy is disabled.
    type( dialog, "a.txt" );
    assertTrue( texts( dialog ).contains( "Can't overwrite same path." ) );
    assertFalse( button( dialog, "Copy" ).isEnabled() );
  }

  @Test
  void copyToCopiesATreeAndAsksBeforeOverwriting() throws Exception {
    Files.createDirectories( left.resolve( "d/e" ) );
    Files.writeString( left.resolve( "d/e/f" ), "new" );
    Files.writeString( left.resolve( "g" ), "g" );
    Files.createDirectories( right.resolve( "out/d/e" ) );
    Files.writeString( right.resolve( "out/d/e/f" ), "old" );
    start();
    mark( "d", "g" );
    menu( "File", "Copy To..." );
    // Two marked entries give the title "Copy 2 files" instead of a single name.
    Shell dialog = dialog( "Copy 2 files" );
    // The relative path climbs from left to its sibling right, so it resolves to right/out.
    type( dialog, "../right/out" );
    press( dialog, "Copy" );
    // The existing right/out/d/e/f triggers the overwrite question; the existing directories out/d
    // and out/d/e are reused.
    answer( "Overwrite" );
    waitFor( () -> Files.exists( right.resolve( "out/g" ) ) );
    // g may arrive before the overwrite of d/e/f has been written, so idle() waits for all of it.
    idle();
    assertEquals( "new", Files.readString( right.resolve( "out/d/e/f" ) ) );
    assertTrue( Files.exists( left.resolve( "d/e/f" ) ) );
  }

  @Test
  void moveToMovesOneFileUnderANewName() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "a" );
    start();
    cursorTo( "a.txt" );
    menu( "File", "Move To..." );
    Shell dialog = dialog( "Move" );
    type( dialog, right.resolve( "c.txt" ).toString() );
    press( dialog, "Move" );
    waitFor( () -> Files.exists( right.resolve( "c.txt" ) ) );
    assertFalse( Files.exists( left.resolve( "a.txt" ) ) );
  }

  @Test
  void moveToMergesIntoAnExistingDirectory() throws Exception {
    Files.createDirectories( left.resolve( "d/e" ) );
    Files.writeString( left.resolve( "d/e/f" ), "f" );
    Files.writeString( left.resolve( "g" ), "g" );
    Files.createDirectories( right.resolve( "d" ) );
    Files.writeString( right.resolve( "d/kept" ), "" );
    start();
    mark( "d", "g" );
    menu( "File", "Move To..." );
    Shell dialog = dialog( "Move" );
    // Moving into the source directory itself is refused with the same label as for Copy To.
    type( dialog, left.toString() );
    assertTrue( texts( dialog ).contains( "Can't overwrite same path." ) );
    type( dialog, right.toString() );
    press( dialog, "Move" );
    // Once both entries have left, the left listing shows only its parent entry.
    waitFor( () -> names().equals( List.of( ".." ) ) );
    // right/d already existed, so d is merged into it: the new d/e/f sits beside the untouched
    // d/kept.
    assertTrue( Files.exists( right.resolve( "d/e/f" ) ) && Files.exists( right.resolve( "d/kept" ) ) && Files.exists( right.resolve( "g" ) ) );
  }

  @Test
  void moveToStopsWholeWhenAnOverwriteIsCancelled() throws Exception {
    Files.createDirectories( left.resolve( "d/e" ) );
    Files.writeString( left.resolve( "g" ), "g" );
    Files.createDirectories( right.resolve( "d" ) );
    Files.writeString( right.resolve( "g" ), "old" );
    start();
    mark( "d", "g" );
    menu( "File", "Move To..." );
    Shell dialog = dialog( "Move" );
    type( dialog, right.toString() );
    press( dialog, "Move" );
    // right/g holding "old" raises the question; cancelling it must stop the whole move, so
    // left/d/e stays and right/g is unchanged.
    answer( "Cancel" );
    idle();
    assertTrue( Files.exists( left.resolve( "d/e" ) ) );
    assertEquals( "old", Files.readString( right.resolve( "g" ) ) );
  }

  @Test
  void copyAndCutPasteIntoTheOtherPanel() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    Files.writeString( left.resolve( "b" ), "" );
    start();
    cursorTo( "a" );
    menu( "Edit", "Copy" );
    toOtherPanel();
    menu( "Edit", "Paste" );
    Shell dialog = dialog( "Copy" );
    // The box is selected before Copy is pressed; the later paste of a cut still asks with a Move
    // dialog.
    button( dialog, "Don't show again" ).setSelection( true );
    press( dialog, "Copy" );
    // names() reads the active panel, which is now right, while the source a stays in left.
    waitFor( () -> names().contains( "a" ) );
    assertTrue( Files.exists( left.resolve( "a" ) ) );
    toOtherPanel();
    cursorTo( "b" );
    menu( "Edit", "Cut" );
    toOtherPanel();
    menu( "Edit", "Paste" );
    press( dialog( "Move" ), "Move" );
    waitFor( () -> names().contains( "b" ) );
    assertFalse( Files.exists( left.resolve( "b" ) ) );
    toOtherPanel();
    cursorTo( "a" );
    menu( "Edit", "Copy" );
    menu( "Edit", "Forget Copied/Cut Files" );
    // Forgetting clears the file list on the system clipboard, so clipboardFiles() returns null.
    waitFor( () -> clipboardFiles() == null );
  }

  @Test
  void pasteIntoTheSourceDirectoryMakesANewName() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "a" );
    start();
    // With this setting off, the paste below runs without a dialog, which the test never presses.
    window.getServices().getSettings().setBoolean( "paste.copy", false );
    cursorTo( "a.txt" );
    menu( "Edit", "Copy" );
    menu( "Edit", "Paste" );
    // Pasting into the directory that holds the source needs a new name: a.txt becomes a (2).txt,
    // and the cursor lands on it.
    waitFor( () -> names().contains( "a (2).txt" ) );
    assertEquals( "a (2).txt", panel().getTree().getCursorEntry().getName() );
  }

  @Test
  void pasteRefusesADirectoryIntoItself() throws Exception {
    Files.createDirectories( left.resolve( "d" ) );
    start();
    cursorTo( "d" );
    menu( "Edit", "Copy" );
    // The panel now shows d itself, so pasting d there would put it inside itself.
    panel().navigateTo( left.resolve( "d" ) );
    menu( "Edit", "Paste" );
    message( "Can't copy a directory inside itself." );
  }

  @Test
  void pasteAsksToCopyOrMoveFilesFromElsewhere() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    start();
    // The files are placed on the clipboard without Copy or Cut, so the paste has to ask whether
    // to copy or move them.
    Clipboards.setFiles( new String[] { left.resolve( "a" ).toString() } );
    toOtherPanel();
    menu( "Edit", "Paste" );
    press( dialog( "Copy or Move" ), "Move" );
    waitFor( () -> names().contains( "a" ) );
    assertFalse( Files.exists( left.resolve( "a" ) ) );
  }

  @Test
  void pastedTextGoesToTheNearestExistingDirectory() throws Exception {
    start();
    // The text names a file under a directory that does not exist; the panel goes to right, the
    // nearest directory that does.
    Clipboards.setText( right.resolve( "missing/x.txt" ).toString() );
    menu( "Edit", "Paste" );
    assertEquals( right, panel().getItem().getPath() );
    Files.writeString( left.resolve( "a.txt" ), "" );
    Clipboards.setText( left.resolve( "a.txt" ).toString() );
    // For an existing file the panel goes to its directory and puts the cursor on the file.
    menu( "Edit", "Paste" );
    assertEquals( left, panel().getItem().getPath() );
    assertEquals( "a.txt", panel().getTree().getCursorEntry().getName() );
  }

  @Test
  void anEntryMovedOntoItsOwnPathStaysAsItIs() throws Exception {
    Files.writeString( left.resolve( "a" ), "a" );
    start();
    // With this setting off, cut and paste in the same directory run without a dialog, moving a
    // onto itself.
    window.getServices().getSettings().setBoolean( "paste.move", false );
    cursorTo( "a" );
    menu( "Edit", "Cut" );
    menu( "Edit", "Paste" );
    idle();
    menu( "File", "Move To..." );
    Shell dialog = dialog( "Move" );
    type( dialog, left.toString() );
    press( dialog, "Move" );
    idle();
    // Both moves target the file's own path, so its content must survive them unchanged.
    assertEquals( "a", Files.readString( left.resolve( "a" ) ) );
  }

  /**
   * Each call switches to whichever panel is not active, so calls alternate between left and
   * right.
   */
  private void toOtherPanel() {
    FilePanel other = window.getSelection().getTargetPage();
    other.getControl().setFocus();
    window.getSelection().setActive( other );
    flush();
  }

  /**
   * Opens a clipboard on the current display only for this read and disposes it in finally; the
   * result is null when no file list is stored.
   */
  private static Object clipboardFiles() {
    Clipboard clipboard = new Clipboard( Display.getCurrent() );
    try {
      return clipboard.getContents( FileTransfer.getInstance() );
    } finally {
      clipboard.dispose();
    }
  }
}
