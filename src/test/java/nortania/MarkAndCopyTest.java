/*
 * Covers the clipboard copy commands and the ways to mark entries: toggling, inverting, pattern
 * select and deselect, select all, and marking files that differ from their twin in the other
 * panel. Marks are read back through marked() after each command.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class MarkAndCopyTest extends WindowFixture {
  @Test
  void copyPathNameAndDirectoryFillTheClipboard() throws Exception {
    Files.writeString( left.resolve( "b.txt" ), "" );
    Files.writeString( left.resolve( "a.txt" ), "" );
    start();
    cursorTo( "b.txt" );
    menu( "Edit", "Copy Name" );
    assertEquals( "b.txt", Clipboards.getText() );
    panel().getTree().selectAll();
    menu( "Edit", "Copy Path" );
    // With all entries selected, the paths come one per line in panel order, a before b. The
    // parent entry adds nothing.
    assertEquals( left.resolve( "a.txt" ) + "\n" + left.resolve( "b.txt" ), Clipboards.getText() );
    menu( "Edit", "Copy Directory" );
    // Copy Directory gives the panel's directory, not an entry.
    assertEquals( left.toString(), Clipboards.getText() );
  }

  @Test
  void copyNameIsDisabledOnTheParentEntry() {
    start();
    cursorTo( ".." );
    assertFalse( menuItem( "Edit", "Copy Name" ).isEnabled() );
  }

  @Test
  void toggleMarksTheCursorEntryAndMovesOnAndInvertFlipsTheMarks() throws Exception {
    for( String name : List.of( "a", "b", "c" ) ) {
      Files.writeString( left.resolve( name ), "" );
    }
    start();
    cursorTo( ".." );
    menu( "Edit", "Toggle Selection" );
    // Toggling on ".." marks nothing but still moves the cursor on. The next two toggles therefore
    // mark a and b and leave the cursor on c.
    assertEquals( List.of(), marked() );
    menu( "Edit", "Toggle Selection" );
    menu( "Edit", "Toggle Selection" );
    assertEquals( List.of( "a", "b" ), marked() );
    assertEquals( "c", panel().getTree().getCursorEntry().getName() );
    cursorTo( "a" );
    menu( "Edit", "Toggle Selection" );
    assertEquals( List.of( "b" ), marked() );
    menu( "Edit", "Invert Selection" );
    // Invert flips only real entries; ".." stays unmarked.
    assertEquals( List.of( "a", "c" ), marked() );
  }

  @Test
  void selectAndDeselectByPattern() throws Exception {
    for( String name : List.of( "a.txt", "b.txt", "c.log" ) ) {
      Files.writeString( left.resolve( name ), "" );
    }
    // A directory whose name matches *.txt is not marked by the pattern.
    Files.createDirectories( left.resolve( "d.txt" ) );
    start();
    menu( "Edit", "Select..." );
    Shell dialog = dialog( "Select" );
    type( dialog, "*.txt" );
    press( dialog, "Select" );
    assertEquals( List.of( "a.txt", "b.txt" ), marked() );
    menu( "Edit", "Deselect..." );
    dialog = dialog( "Deselect" );
    type( dialog, "a*" );
    press( dialog, "Deselect" );
    assertEquals( List.of( "b.txt" ), marked() );
  }

  @Test
  void selectAllAndDeselectAllFromThePanelMenu() throws Exception {
    Files.writeString( left.resolve( "a" ), "" );
    Files.createDirectories( left.resolve( "d" ) );
    start();
    // Called directly, without a pattern dialog, these mark and unmark everything; directories
    // come first in the result.
    PatternSelectAction.selectAction( window.getSelection() ).perform();
    assertEquals( List.of( "d", "a" ), marked() );
    PatternSelectAction.deselectAction( window.getSelection() ).perform();
    assertEquals( List.of(), marked() );
  }

  @Test
  void selectUnequalFilesMarksFilesWithoutAnEqualTwin() throws Exception {
    Files.writeString( left.resolve( "same" ), "abc" );
    // The two files have the same length but different content, and this pair is not marked.
    Files.writeString( right.resolve( "same" ), "xyz" );
    Files.writeString( left.resolve( "bigger" ), "abc" );
    Files.writeString( right.resolve( "bigger" ), "abcd" );
    Files.writeString( left.resolve( "only" ), "" );
    start();
    menu( "Edit", "Select Unequal Files" );
    // bigger differs in size, and only has no twin.
    assertEquals( List.of( "bigger", "only" ), marked() );
  }
}
