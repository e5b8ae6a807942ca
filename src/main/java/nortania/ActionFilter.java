/*
 * Action on a selection that is enabled only when the filter context rejects the selected item;
 * running it opens the selection's task context.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ActionFilter extends FilterSupport<Selection>
{
    private final FilterContext filter;

    public ActionFilter(FilterContext filter, Selection selection)
    {
        super(selection);
        this.filter = filter;
        init();
    }

    @Override
    protected boolean isEnabled(@NotNull Selection selection)
    {
        // The inherited check and the filter's rejection must both hold.
        return super.isEnabled(selection) &&
            !filter.accepts(selection.getItem());
    }

    protected void execute(@NotNull Selection selection)
    {
        selection.getTaskContext().open();
    }
}
