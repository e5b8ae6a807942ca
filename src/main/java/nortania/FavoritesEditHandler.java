/*
 * Connects the table's add and edit actions to the dialogs of the Favorites page. The callback
 * passed in is handed to the page, which calls it when the dialog is done.
 */
package nortania;

import java.util.function.Consumer;

/**
 * Opens the dialogs that add and edit the favorites of the Favorites page.
 */
final class FavoritesEditHandler implements TableEditSupport.EditHandler {
  private final FavoritesPage page;

  FavoritesEditHandler( FavoritesPage page ) {
    this.page = page;
  }

  @Override
  public void add( Consumer<Object> added ) {
    page.showAddDialog( null, added );
  }

  @Override
  public void edit( Object favorite, Runnable edited ) {
    // The table passes the element as an Object; it is cast to Favorite for the page's dialog.
    page.showEditDialog( (Favorite)favorite, edited );
  }
}
