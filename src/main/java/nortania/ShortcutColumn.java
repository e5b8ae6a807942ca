/*
 * Gives a table column its cell text from the display name of each favorite's shortcut key.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ShortcutColumn extends TextColumn
{
    ShortcutColumn(FavoritesPage page, String caption)
    {
        super(caption);
    }

    @Override
    @Nullable
    public      String      getText(@NotNull Object elem)
    {
        return shortcutOf((Favorite) elem);
    }

    @Nullable
    public      String      shortcutOf(@NotNull Favorite fav)
    {
        ShortcutKey k = fav.getShortcutKey();
        // A favorite without a shortcut key gets a null cell text.
        return (k != null) ? k.getDisplayName() : null;
    }
}
