/*
 * Gives a table column its cell text by showing the directory of the favorite in each row as a
 * path string.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class DirectoryColumn extends TextColumn
{
    DirectoryColumn(FavoritesPage page, String caption)
    {
        super(caption);
    }

    @Override
    public      String      getText(@NotNull Object elem)
    {
        // Each row element must be a Favorite, otherwise the cast throws ClassCastException.
        return directoryOf((Favorite) elem);
    }

    public      String      directoryOf(@NotNull Favorite fav)
    {
        return fav.getPath().toString();
    }
}
