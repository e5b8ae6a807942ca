/*
 * Favorite action whose label reflects whether the current page's path is already stored as a
 * favorite, switching between "Edit Favorite" and "Add as Favorite". Either label leads to the
 * same call, which passes the item's directory and the parent window's shell to the context's
 * addFavorite.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ToggleFavoriteAction extends AbstractSelectionAction {
    private final Context window;
    private final FavoritesManager favoriteStore;
    private final PageContext parentWindow;

    public ToggleFavoriteAction(Context window, FavoritesManager store, Selection sel, PageContext parentWindow) {
        super(sel);
        this.window = window;
        this.favoriteStore = store;
        this.parentWindow = parentWindow;
        init();
    }

    @Override
    public void contextChanged() {
        // The inherited update runs first. The label is then recomputed from the store for the
        // page's current path.
        super.contextChanged();

        final Selection sel = getContext();
        // The label is chosen from the page's current path, while perform acts on the selected
        // item's directory. These two may differ.
        if (favoriteStore.contains(sel.getPage().getCurrentPath()))
            setText(TextUtil.ellipsis("Edit Favorite"));
        else
            setText(TextUtil.ellipsis("Add as Favorite"));
    }

    @Override
    protected void perform(@NotNull Selection sel, @NotNull FileItem item) {
        window.addFavorite(item.getDirectory(), parentWindow.getShell());
    }
}
