package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class EditAndToolsTest extends WindowFixture {
  List<Shell> documents() {
    return Arrays.stream( Display.getDefault().getShells() ).filter( s -> s.getText().contains( "notes.txt" ) ).toList();
  }

  @Test
  void editOpensTheFileAsDocumentSavedBackAndActivatedWhenOpenAgain() throws Exception {
    Files.writeString( left.resolve( "notes.txt" ), "one\r\ntwo" );
    start();
    cursorTo( "notes.txt" );
    menu( "File", "Edit" );
    waitFor( () -> documents().size() == 1 );
    Shell document = documents().get( 0 );
    Text text = find( document, Text.class ).get( 0 );
    assertEquals( "one\ntwo", text.getText() );
    text.setText( "one\nthree" );
    assertTrue( document.getText().startsWith( "*notes.txt" ) );
    document.getMenuBar().getItem( 0 ).getMenu().getItem( 0 ).notifyListeners( SWT.Selection, new Event() );
    assertEquals( "one\r\nthree", Files.readString( left.resolve( "notes.txt" ) ) );
    assertEquals( 10, panel().getTree().getEntries().get( 1 ).getSize() );
    menu( "File", "Edit" );
    flush();
    assertEquals( 1, documents().size() );
    cursorTo( ".." );
    assertFalse( menuItem( "File", "Edit" ).isEnabled() );
  }

  @Test
  void editRunsTheMappedCommandInTheFilesDirectoryAndShowsLaunchErrors() throws Exception {
    Settings settings = new Settings( temp.resolve( "settings" ) );
    settings.putList( "editors", List.of( new String[] { "*.txt", "cp", "${file} copy.txt" }, new String[] { "*", "no-such-editor", "${file}" } ) );
    Files.writeString( left.resolve( "notes.txt" ), "text" );
    Files.writeString( left.resolve( "data.bin" ), "" );
    start();
    cursorTo( "notes.txt" );
    menu( "File", "Edit" );
    waitFor( () -> Files.exists( left.resolve( "copy.txt" ) ) );
    cursorTo( "data.bin" );
    menu( "File", "Edit" );
    assertTrue( texts( dialog( "Edit" ) ).contains( "Failed to open the editor." ) );
  }
}
