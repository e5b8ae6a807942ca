/*
 * Selection action, always visible, that is enabled only for a writable selection whose file item
 * exists and passes the filter; performing it reveals the selection's task context.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ChangeAction extends AbstractSelectionAction
{
    private final FilterContext filter;

    public ChangeAction(FilterContext filter, Selection selection)
    {
        super(selection);
        this.filter = filter;
        setVisible(true);
        init();
    }

    @Override
    public void contextChanged()
    {
        super.contextChanged();
        // The context is cast to Selection, so any other context type throws ClassCastException
        // here.
        Selection selection = (Selection)getContext();
        FileItem fileItem = selection.getFileItem();
        setEnabled(fileItem != null && !selection.isReadOnly() &&
            this.filter.accepts(fileItem));
    }

    @Override
    protected void perform(@NotNull Selection selection,
        @NotNull FileItem fileItem)
    {
        selection.getTaskContext().reveal();
    }
}
