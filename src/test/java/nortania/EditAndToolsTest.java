/*
 * Covers opening a file for editing and the configurable tools. Without an editors setting, Edit
 * opens the file in an in-app document window. Entries of the form pattern, command, arguments
 * instead launch an external program in the file's directory. Tools are added on the Tools page of
 * the preferences, take effect only on OK, then appear as Command menu items and also run on File
 * > Open.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class EditAndToolsTest extends WindowFixture {
  List<Shell> documents() {
    // Document windows are found among all shells by a title containing the file name.
    return Arrays.stream( Display.getDefault().getShells() ).filter( s -> s.getText().contains( "notes.txt" ) ).toList();
  }

  @Test
  void editOpensTheFileAsDocumentSavedBackAndActivatedWhenOpenAgain() throws Exception {
    // The file has CRLF line ends: the document shows LF, and saving restores CRLF.
    Files.writeString( left.resolve( "notes.txt" ), "one\r\ntwo" );
    start();
    cursorTo( "notes.txt" );
    menu( "File", "Edit" );
    waitFor( () -> documents().size() == 1 );
    Shell document = documents().get( 0 );
    Text text = find( document, Text.class ).get( 0 );
    assertEquals( "one\ntwo", text.getText() );
    text.setText( "one\nthree" );
    // The leading asterisk marks unsaved changes.
    assertTrue( document.getText().startsWith( "*notes.txt" ) );
    // Selects the first item of the document's first menu directly, which saves the file.
    document.getMenuBar().getItem( 0 ).getMenu().getItem( 0 ).notifyListeners( SWT.Selection, new Event() );
    assertEquals( "one\r\nthree", Files.readString( left.resolve( "notes.txt" ) ) );
    // The saved size is 10 bytes: "one", CR, LF and "three". The index is 1 because entry 0 is
    // "..".
    assertEquals( 10, panel().getTree().getEntries().get( 1 ).getSize() );
    // Editing the same file again activates the existing document instead of opening a second one.
    menu( "File", "Edit" );
    flush();
    assertEquals( 1, documents().size() );
    cursorTo( ".." );
    // Edit is disabled on the parent entry.
    assertFalse( menuItem( "File", "Edit" ).isEnabled() );
  }

  @Test
  void editRunsTheMappedCommandInTheFilesDirectoryAndShowsLaunchErrors() throws Exception {
    Settings settings = new Settings( temp.resolve( "settings" ) );
    // Mappings are tried in order. notes.txt matches the first and is copied by cp; data.bin falls
    // through to the catch-all, whose command does not exist.
    settings.putList( "editors", List.of( new String[] { "*.txt", "cp", "${file} copy.txt" }, new String[] { "*", "no-such-editor", "${file}" } ) );
    Files.writeString( left.resolve( "notes.txt" ), "text" );
    Files.writeString( left.resolve( "data.bin" ), "" );
    start();
    cursorTo( "notes.txt" );
    menu( "File", "Edit" );
    // copy.txt appears next to notes.txt, which shows that the command ran in the file's
    // directory.
    waitFor( () -> Files.exists( left.resolve( "copy.txt" ) ) );
    cursorTo( "data.bin" );
    menu( "File", "Edit" );
    assertTrue( texts( dialog( "Edit" ) ).contains( "Failed to open the editor." ) );
  }

  /**
   * Fills the dialog's text fields in order and leaves any fields after the last value untouched.
   * The flush lets the dialog react before the caller checks it.
   */
  static void fill( Shell dialog, String... values ) {
    List<Text> fields = find( dialog, Text.class );
    for( int i = 0; i < values.length; i++ ) {
      fields.get( i ).setText( values[i] );
    }
    flush();
  }

  /**
   * Opens the preferences on the page.
   */
  Composite preferences( String page ) {
    menu( "Edit", "Preferences..." );
    TabFolder folder = find( dialog( "Preferences" ), TabFolder.class ).get( 0 );
    TabItem item = Arrays.stream( folder.getItems() ).filter( i -> i.getText().equals( page ) ).findFirst().orElseThrow();
    folder.setSelection( item );
    // The tab's control is the page content, so its buttons can be pressed without matching
    // same-named buttons elsewhere in the dialog.
    return (Composite)item.getControl();
  }

  static void selectFirstRow( Composite dialog ) {
    Table table = find( dialog, Table.class ).get( 0 );
    table.setSelection( 0 );
    // Table.setSelection sends no event in SWT, so the Selection listener is notified by hand, as
    // for a user click.
    table.notifyListeners( SWT.Selection, new Event() );
  }

  @Test
  void toolAddedInThePreferencesRunsFromTheCommandMenuAndOnOpen() throws Exception {
    Files.writeString( left.resolve( "notes.txt" ), "a\nb\n" );
    start();
    Composite preferences = preferences( "Tools" );
    press( preferences, "Add..." );
    Shell add = dialog( "Add Tool" );
    // The fields are name, pattern, command and arguments. The shell writes to c.tmp and then
    // renames it, so "counted" appears only once complete and waitFor never reads a half-written
    // file.
    fill( add, "Count", "*.txt", "sh", "-c \"wc -l < ${file} > c.tmp && mv c.tmp counted\"" );
    press( add, "OK" );
    press( dialog( "Preferences" ), "OK" );
    cursorTo( "notes.txt" );
    menu( "Command", "Tool: Count" );
    waitFor( () -> Files.exists( left.resolve( "counted" ) ) );
    assertEquals( "2", Files.readString( left.resolve( "counted" ) ).trim() );
    Files.delete( left.resolve( "counted" ) );
    // Opening a matching file runs the tool as well.
    menu( "File", "Open" );
    waitFor( () -> Files.exists( left.resolve( "counted" ) ) );
    // A fresh ToolsManager reads the saved list: the default Terminal tool plus the new one.
    assertEquals( List.of( "Terminal", "Count" ), new ToolsManager( new Settings( temp.resolve( "settings" ) ) ).getTools().stream().map( Tool::getName ).toList() );
  }

  @Test
  void toolDialogRefusesAnEmptyNameProposesAPatternAndAMissingWorkingDirectoryIsShown() throws Exception {
    Files.writeString( left.resolve( "notes.txt" ), "" );
    start();
    Composite preferences = preferences( "Tools" );
    press( preferences, "Add..." );
    Shell add = dialog( "Add Tool" );
    // The fifth field names a working directory that does not exist.
    fill( add, "", "", "cat", "${file}", left.resolve( "gone" ).toString() );
    // OK stays disabled while the name is empty.
    assertFalse( find( add, Button.class ).stream().filter( b -> b.getText().equals( "OK" ) ).findFirst().orElseThrow().isEnabled() );
    fill( add, "Cat" );
    press( add, "OK" );
    // An empty pattern is reported in a child message box. After that box is closed, the pattern
    // field holds *.
    assertTrue( texts( add.getShells()[0] ).contains( "File name pattern must not be empty." ) );
    press( add.getShells()[0], "OK" );
    assertEquals( "*", find( add, Text.class ).get( 1 ).getText() );
    press( add, "OK" );
    press( dialog( "Preferences" ), "OK" );
    cursorTo( "notes.txt" );
    menu( "Command", "Tool: Cat" );
    // The missing working directory is reported only when the tool runs.
    assertTrue( texts( dialog( "Tool Cat" ) ).contains( "Failed to parse the working directory for the tool." ) );
  }

  @Test
  void preferencesKeepChangesOnlyOnOkAndRefuseAClearedSevenZipField() {
    start();
    Composite preferences = preferences( "Tools" );
    selectFirstRow( preferences );
    press( preferences, "Remove" );
    // Cancel drops the removal, so the Terminal tool is still in the Command menu.
    press( dialog( "Preferences" ), "Cancel" );
    assertEquals( "Tool: Terminal", menuItem( "Command", "Tool: Terminal" ).getText() );
    preferences = preferences( "Tools" );
    selectFirstRow( preferences );
    press( preferences, "Remove" );
    Text sevenZip = find( preferences, Text.class ).get( 0 );
    sevenZip.setText( "/usr/bin/7z" );
    press( dialog( "Preferences" ), "OK" );
    // With the tool removed and OK pressed, the Command menu is down to five items.
    assertEquals( 5, menuItem( "Command", "Compare Directories..." ).getParent().getItems().length );
    assertEquals( Path.of( "/usr/bin/7z" ), services.getToolConfiguration().getSevenZipExecutable() );
    preferences = preferences( "Tools" );
    press( preferences, "Re-Add Defaults" );
    find( preferences, Text.class ).get( 0 ).setText( "" );
    press( dialog( "Preferences" ), "OK" );
    // A cleared 7z field is refused with a message box on top of the still-open preferences.
    assertTrue( texts( dialog( "Preferences" ).getShells()[0] ).contains( "Please provide a 7z executable." ) );
    assertEquals( "Tool: Terminal", menuItem( "Command", "Tool: Terminal" ).getText() );
  }
}
