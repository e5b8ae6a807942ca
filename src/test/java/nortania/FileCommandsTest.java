package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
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
    press( dialog, "Create + Open" );
    waitFor( () -> panel().getItem().getPath().equals( left.resolve( "sub" ) ) );
    menu( "Directory", "New..." );
    dialog = dialog( "Create Directory" );
    type( dialog, "deeper" );
    // Enter presses the button chosen last time.
    press( dialog, dialog.getDefaultButton().getText() );
    waitFor( () -> panel().getItem().getPath().equals( left.resolve( "sub/deeper" ) ) );
  }

  @Test
  void newDirectoryRefusesAnEmptyNameAndReportsAnExistingOne() throws Exception {
    Files.createDirectories( left.resolve( "a" ) );
    start();
    menu( "Directory", "New..." );
    Shell dialog = dialog( "Create Directory" );
    type( dialog, " " );
    assertFalse( button( dialog, "Create" ).isEnabled() );
    type( dialog, "a" );
    press( dialog, "Create" );
    assertTrue( texts( dialog( "Create Directory" ) ).contains( "Failed to create directory 'a'." ) );
    assertEquals( "a", panel().getTree().getCursorEntry().getName() );
  }

  @Test
  void renameOneFileWithTheBaseNameSelected() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "a" );
    start();
    cursorTo( "a.txt" );
    menu( "File", "Rename..." );
    Shell dialog = dialog( "Rename" );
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
    assertTrue( texts( dialog ).contains( "The name 'x' comes twice." ) );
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
    answer( "Overwrite" );
    waitFor( () -> !Files.exists( left.resolve( "a" ) ) );
    assertEquals( "new", Files.readString( left.resolve( "b" ) ) );
  }
}
