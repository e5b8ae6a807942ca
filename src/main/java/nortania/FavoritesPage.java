/*
 * Preferences page that lists the favorites in a three-column table, with standard add, edit and
 * remove buttons and dialogs for adding and editing. The table works on an ElementList built from
 * the store's favorites when the control is created, and saveFavorites writes that list back.
 * addFavoriteFor either opens the edit dialog for an existing favorite with the same directory, or
 * fills in a new favorite and opens the add dialog.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class                      FavoritesPage implements PreferencesPage
{
    private final     FavoritesManager        favoriteStore;
    private final     PageContext            host;
           /**
            * Stays null until createControl runs. saveFavorites checks for this; addFavoriteFor
            * and the dialog methods expect the table to exist.
            */
           ElementTable           favoritesTable;
           private       TableEditSupport        favoritesEditor;

    public                                  FavoritesPage(FavoritesManager favoriteStore,
                                                          PageContext host)
    {
        this.favoriteStore = favoriteStore;
        this.host      = host;
    }

    @Override
    public      String            getTitle()
    {
        return "Favorites";
    }

    @Override
    @NotNull
    public      Control           createControl(@NotNull Composite bodyUI)
    {
        Composite bodyContainer = WidgetFactory.createComposite(bodyUI);

        TableWidget favoritesTableModel        = new TableWidget(false, bodyContainer);

        favoritesTableModel.addColumn(new FavoriteNameColumn(this, "Name"));
        favoritesTableModel.addColumn(new DirectoryColumn(this, "Directory"));
        favoritesTableModel.addColumn(new ShortcutColumn(this, "Shortcut"));

        favoritesTableModel.setSizeHint(5, 200);

        favoritesTable        = new ElementTable(favoritesTableModel);

        // Edits change this list, not the store, until saveFavorites is called.
        favoritesTable.setInput(new ElementList(favoriteStore.getFavorites()));

        favoritesEditor  = new TableEditSupport(favoritesTable, new FavoritesEditHandler(this));

        favoritesEditor.addStandardActions();

        GridBuilder buttonPanel = favoritesEditor.createButtons(Collections.emptyList(), bodyContainer);

        RowBuilder tablePanel = RowBuilder.create(bodyContainer);

        tablePanel.addFill(favoritesTableModel.getControl());
        tablePanel.addSpacing();
        tablePanel.add(buttonPanel);

        return bodyContainer;
    }

    @Override
    public      void              setSettings(@NotNull Settings settings)
    {
        favoritesEditor.setSettings(settings);
    }

    public      void              saveFavorites()
    {
        // If the page was never shown, the store is left as it is.
        if (favoritesTable != null)
        {
            favoriteStore.setFavorites(favoritesTable.getInput());
        }
    }

    public      void              addFavoriteFor(@NotNull Path dir)
    {
        ElementList favorites = favoritesTable.getInput();

        Set usedChars = new HashSet();
        Set usedNames = new HashSet();

        for (Favorite fav : (Iterable<Favorite>) favorites)
        {
            // A favorite for this directory already exists, so it is selected and edited instead
            // of adding a second one. After editing, the list reports a change and the favorite is
            // selected again.
            if (fav.getPath().equals(dir))
            {
                favoritesTable.getSelectionModel().select(fav);
                showEditDialog(fav, ()->
                {
                    favorites.fireChanged();
                    favoritesTable.getSelectionModel().select(fav);
                });
                return;
            }

            usedNames.add(fav.getName());
            char ch = fav.getShortcut();
            // Shortcut 0 means none, so only real shortcut characters are collected.
            if (ch > 0) usedChars.add(ch);
        }

        // These defaults stay when every path element is blank or already used as a name: the name
        // is empty and there is no shortcut.
        char ch   = 0;
        String name = "";

        // propose the innermost unused path element as name and, if free, its first character as shortcut
        for (int inx = dir.getNameCount();  --inx >= 0;)
        {
            // Example: for /home/user/docs with "docs" already used as a name, inx 2 is skipped
            // and "user" is proposed, with shortcut 'u' after normalizing if it is free. The loop
            // stops at the first name it can use, even when its shortcut is not accepted.
            String s = dir.getName(inx).toString();
            if (s.isBlank() || usedNames.contains(s))
            {
                continue;
            }

            name = s;
            ch   = (char) Favorite.normalizeShortcut(s.charAt(0));

            if (FavoriteAddEditDialog.isShortcutChar(ch) && !usedChars.contains(ch))
            {
                break;
            }

            // The first character is not a shortcut character or is already taken, so the name is
            // kept without a shortcut.
            ch = 0;
            break;
        }

        // The new favorite joins the table only when the add dialog calls back with it.
        showAddDialog(new Favorite(name, dir, ch), (Consumer<Favorite>) (newFav) ->
        {
            favorites.add(newFav);
            favoritesTable.getSelectionModel().select(newFav);
        });
    }

                void              showAddDialog(@Nullable Favorite initialFav, Consumer callback)
    {
        FavoriteAddEditDialog dlg = new FavoriteAddEditDialog(Images.add(), "Add Favorite", favoritesTable.getInput(), host);

        dlg.openForAdd(initialFav, callback);
    }

                void              showEditDialog(@NotNull Favorite initialFav, Runnable callback)
    {
        // The copy without the edited favorite lets it keep its own directory, name and shortcut
        // without the dialog reporting a duplicate.
        java.util.List favs = new ArrayList(favoritesTable.getInput());
        favs.remove(initialFav);

        FavoriteAddEditDialog dlg = new FavoriteAddEditDialog(Images.edit(), "Edit Favorite", favs, host);

        dlg.openForEdit(initialFav, callback);
    }
}
