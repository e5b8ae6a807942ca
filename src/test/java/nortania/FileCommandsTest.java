package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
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
    assertFalse( find( dialog, org.eclipse.swt.widgets.Button.class ).get( 1 ).isEnabled() );
    type( dialog, "a" );
    press( dialog, "Create" );
    assertTrue( texts( dialog( "Create Directory" ) ).contains( "Failed to create directory 'a'." ) );
    assertEquals( "a", panel().getTree().getCursorEntry().getName() );
  }
}
