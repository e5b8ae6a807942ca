/*
 * Tests favorite directories: adding one for the current directory, choosing it in the filterable
 * Favorites popup or by its key shortcut, editing with duplicate checks, and completing typed
 * paths in the Change Directory popup. favorites() reads the stored list back through a fresh
 * FavoritesManager. It formats each entry as name, last path element and shortcut.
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class FavoritesTest extends WindowFixture {
  static List<String> items( Shell popup ) {
    // Texts of the popup's first table, in display order.
    return Arrays.stream( find( popup, Table.class ).get( 0 ).getItems() ).map( TableItem::getText ).toList();
  }

  List<String> favorites() {
    return new FavoritesManager( new Settings( temp.resolve( "settings" ) ) ).getFavorites().stream()
      .map( f -> f.getName() + " " + f.getPath().getFileName() + " " + f.getShortcut() ).toList();
  }

  @Test
  void favoriteIsAddedChosenInTheMenuAndReachedByItsShortcut() throws Exception {
    Files.createDirectories( left.resolve( "projects" ) );
    start();
    cursorTo( "projects" );
    menu( "File", "Open" );
    menu( "Directory", "Add as Favorite..." );
    Shell add = dialog( "Add Favorite" );
    // The proposal comes from the directory: its name, its full path and the shortcut P.
    assertEquals( List.of( "projects", left.resolve( "projects" ).toString(), "P" ), find( add, Text.class ).stream().map( Text::getText ).toList() );
    press( add, "OK" );
    // Adding goes through the preferences, which save only on OK.
    press( dialog( "Preferences" ), "OK" );
    assertEquals( List.of( "projects projects P" ), favorites() );
    menuItem( "Directory", "Edit Favorite..." );
    menu( "Directory", "Change Right Path..." );
    Shell popup = dialog( "Favorites" );
    // Entry 0 is skipped; the new favorite is followed by the Opposite Directory entry.
    assertEquals( List.of( "projects", "Opposite Directory" ), items( popup ).subList( 1, 3 ) );
    find( popup, Text.class ).get( 0 ).setText( "proj" );
    assertEquals( List.of( "projects" ), items( popup ) );
    // Enter takes the one remaining match, closes the popup and changes the right panel, which is
    // index 1.
    key( find( popup, Text.class ).get( 0 ), SWT.CR, 0 );
    assertTrue( popup.isDisposed() );
    assertEquals( left.resolve( "projects" ), window.getPanels().get( 1 ).getCurrentPath() );
    cursorTo( ".." );
    menu( "File", "Open" );
    // Shift+P in the left panel jumps to the favorite whose shortcut is P.
    key( panel().getControl(), 'p', SWT.SHIFT );
    assertEquals( left.resolve( "projects" ), panel().getCurrentPath() );
  }

  @Test
  void editFavoriteRefusesADuplicateNameOrShortcut() throws Exception {
    Path a = Files.createDirectories( right.resolve( "a" ) );
    new Settings( temp.resolve( "settings" ) ).putList( "favorites", List.of( new String[] { "a", a.toString(), "A" },
                                                                              new String[] { "left", left.toString(), "L" } ) );
    start();
    menu( "Directory", "Edit Favorite..." );
    Shell edit = dialog( "Edit Favorite" );
    List<Text> fields = find( edit, Text.class );
    Button ok = find( edit, Button.class ).stream().filter( b -> b.getText().equals( "OK" ) ).findFirst().orElseThrow();
    // The trailing space still collides with the existing name "a".
    fields.get( 0 ).setText( "a " );
    assertTrue( texts( edit ).contains( "This name is already used for a different favorite." ) );
    assertFalse( ok.isEnabled() );
    fields.get( 0 ).setText( "home" );
    fields.get( 2 ).setText( "a" );
    assertTrue( texts( edit ).contains( "This shortcut is already used for a different favorite." ) );
    // A lower-case shortcut is stored in upper case, as the H in the result shows.
    fields.get( 2 ).setText( "h" );
    press( edit, "OK" );
    press( dialog( "Preferences" ), "OK" );
    assertEquals( List.of( "a a A", "home left H" ), favorites() );
  }

  @Test
  void changeDirectoryCompletesAPathAndEntersIt() throws Exception {
    Files.createDirectories( left.resolve( "projects/alpha" ) );
    Files.createDirectories( left.resolve( "projects/beta" ) );
    start();
    menu( "Directory", "Change Directory..." );
    Shell popup = dialog( "Any Directory" );
    Text field = find( popup, Text.class ).get( 0 );
    // The field starts with the current directory plus a separator, and subdirectories are listed
    // with a "> " prefix.
    assertEquals( left + "/", field.getText() );
    assertEquals( List.of( left.toString(), "> projects" ), items( popup ) );
    field.setText( left + "/projects/a" );
    assertEquals( List.of( "> alpha" ), items( popup ) );
    // The first Enter completes to the only match; the second Enter opens it.
    key( field, SWT.CR, 0 );
    assertEquals( left + "/projects/alpha", field.getText() );
    key( field, SWT.CR, 0 );
    assertEquals( left.resolve( "projects/alpha" ), panel().getCurrentPath() );
  }
}
