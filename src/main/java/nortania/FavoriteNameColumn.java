/*
 * A table column whose cell text is a favorite's name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Table column showing each favorite's name. Elements must be Favorite instances.
 */
class FavoriteNameColumn extends TextColumn
{
    FavoriteNameColumn(FavoritesPage page, String caption)
    {
        super(caption);
    }

    @Override
    public      String      getText(@NotNull Object elem)
    {
        // Casts the element, so any element that is not a Favorite makes this throw
        // ClassCastException.
        return nameOf((Favorite) elem);
    }

    public      String      nameOf(@NotNull Favorite fav)
    {
        return fav.getName();
    }
}
