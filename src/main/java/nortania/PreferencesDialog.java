/*
 * Shows the Favorites and Tools pages as tabs and saves both on OK. The pages get a PageContext
 * bound to this dialog's shell, so their own dialogs open over it. createControl builds the tabs
 * in the order of pages. OK saves the tools first because only they can be refused.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences, a tab per page; OK saves each page.
 */
final class PreferencesDialog extends BaseEditor {
  private final Context window;
  private final FavoritesPage favoritesPage;
  private final ToolsPage toolsPage;
  private final List<PreferencesPage> pages;
  private TabFolder folder;

  PreferencesDialog( Context window ) {
    super( 0, "preferences", "Preferences", "The favorite directories, and the tools that open files and run on the selection.", window );
    this.window = window;
    AppServices services = window.getServices();
    // A method reference, so the shell is looked up only when a page needs it, after the dialog
    // has one.
    PageContext dialog = this::getShell;
    favoritesPage = new FavoritesPage( services.getFavoritesManager(), dialog );
    toolsPage = new ToolsPage( services.getToolConfiguration(), window, dialog );
    pages = List.of( favoritesPage, toolsPage );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    folder = new TabFolder( parent, SWT.TOP );
    for( PreferencesPage page : pages ) {
      TabItem item = new TabItem( folder, SWT.NONE );
      item.setText( page.getTitle() );
      item.setControl( page.createControl( folder ) );
      // Settings are given only after createControl, as PreferencesPage requires.
      page.setSettings( window.getServices().getSettings() );
    }
    return folder;
  }

  /**
   * Opens on the Favorites page with the dialog that adds the directory, or edits its favorite.
   */
  void addFavoriteFor( Path directory ) {
    open( null );
    // folder is set only in createControl, so the tab is chosen after open.
    folder.setSelection( pages.indexOf( favoritesPage ) );
    favoritesPage.addFavoriteFor( directory );
  }

  /**
   * A page's refused value is shown and the dialog stays open; the commands learn of the saved
   * favorites.
   */
  @Override
  protected void okPressed() {
    try {
      toolsPage.saveTools();
    } catch( ValidationException e ) {
      // Returning here leaves the favorites unsaved too and keeps the dialog open.
      MessageDialog.show( e, this::getShell );
      return;
    }
    favoritesPage.saveFavorites();
    super.okPressed();
    // The commands re-check their state against the saved favorites.
    window.getSelection().update();
  }
}
