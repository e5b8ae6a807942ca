/*
 * Holds the favorites in order and stores them in the settings. The constructor reads the stored
 * rows once. Only setFavorites() changes the list, and it writes every row back to the settings.
 * Readers get copies, so edits in a dialog change nothing until they are passed back. find() looks
 * a favorite up by its shortcut character.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The favorites in order, kept in the settings as "favorites" rows (name, path, shortcut).
 */
public final class FavoritesManager {
  private static final String KEY = "favorites";

  private final Settings settings;
  private final List<Favorite> favorites = new ArrayList<>();

  public FavoritesManager( Settings settings ) {
    this.settings = settings;
    List<String[]> rows = settings.getList( KEY );
    for( String[] row : rows != null ? rows : List.<String[]>of() ) {
      // An empty third field means no shortcut (0); otherwise only its first character is used.
      // Every row must have three fields.
      favorites.add( new Favorite( row[0], Path.of( row[1] ), row[2].isEmpty() ? 0 : row[2].charAt( 0 ) ) );
    }
  }

  /**
   * Copies of the favorites: changing them changes nothing until setFavorites().
   */
  public List<Favorite> getFavorites() {
    // Stream.toList() returns a list that cannot be changed; the Favorite objects in it are
    // copies.
    return favorites.stream().map( Favorite::copy ).toList();
  }

  /**
   * Replaces the favorites and stores them.
   */
  public void setFavorites( List<Favorite> newFavorites ) {
    favorites.clear();
    List<String[]> rows = new ArrayList<>();
    for( Favorite favorite : newFavorites ) {
      // Copies are kept, so changes the caller makes to its objects afterwards do not reach the
      // stored list.
      favorites.add( favorite.copy() );
      String shortcut = favorite.getShortcut() != 0 ? String.valueOf( favorite.getShortcut() ) : "";
      rows.add( new String[] { favorite.getName(), favorite.getPath().toString(), shortcut } );
    }
    // The whole list is written at once, replacing the earlier rows.
    settings.putList( KEY, rows );
  }

  public boolean contains( @Nullable Path directory ) {
    // Path.equals() compares the paths as given; a null directory matches none.
    return favorites.stream().anyMatch( favorite -> favorite.getPath().equals( directory ) );
  }

  /**
   * The favorite with the shortcut, or null.
   */
  @Nullable
  public Favorite find( char shortcut ) {
    for( Favorite favorite : favorites ) {
      // The key is uppercased before comparing, so pressing 'a' finds a favorite stored with 'A';
      // with several equal shortcuts the first in order wins.
      if( favorite.getShortcut() == Favorite.normalizeShortcut( shortcut ) ) {
        return favorite;
      }
    }
    return null;
  }

  public static boolean isDigit( char ch ) {
    return ch >= '0' && ch <= '9';
  }

  public static boolean isLetter( char ch ) {
    // ASCII letters only; letters with accents such as 'é' are not counted.
    return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
  }
}
