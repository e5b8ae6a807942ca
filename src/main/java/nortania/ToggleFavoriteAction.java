package nortania;

import org.jetbrains.annotations.NotNull;

public final class ToggleFavoriteAction extends AbstractSelectionAction {
    private final FavoriteEditor favorites;
    private final FavoriteStore favoriteStore;
    private final PageContext parentWindow;

    public ToggleFavoriteAction(FavoriteEditor favorites, FavoriteStore store, Selection sel, PageContext parentWindow) {
        super(sel);
        this.favorites = favorites;
        this.favoriteStore = store;
        this.parentWindow = parentWindow;
        updateState();
    }

    /**
     * The label depends on whether the location is already stored, so it is recomputed on every
     * context change.
     */
    @Override
    public void contextChanged() {
        super.contextChanged();

        final Selection sel = getContext();
        if (favoriteStore.contains(sel.getLocation()))
            setText(MenuText.of("Edit Favorite"));
        else
            setText(MenuText.of("Add as Favorite"));
    }

    /**
     * Both labels open the same editor for the item's root. Only the menu text differs.
     */
    @Override
    protected void perform(@NotNull Selection sel, @NotNull FileItem item) {
        favorites.edit(item.getRoot(), parentWindow);
    }
}
