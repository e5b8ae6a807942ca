/*
 * Gives a table column its cell text from the name of the tool in each row.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ToolNameColumn extends TextColumn
{
    ToolNameColumn(ToolsPage page, String caption)
    {
        super(caption);
    }

    @Override
    @Nullable
    public      String      getText(@NotNull Object elem)
    {
        return nameOf((Tool) elem);
    }

    @Nullable
    public      String      nameOf(@NotNull Tool tool)
    {
        // The cell is null when the tool has no name.
        return tool.getName();
    }
}
