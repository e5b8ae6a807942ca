/*
 * Selection action whose perform step ignores the selection and file item and runs the task passed
 * to the constructor.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ApplyAction extends AbstractSelectionAction
{
    private final BaseTask action;

    public ApplyAction(Selection selection, BaseTask action)
    {
        super(selection);
        this.action = action;
        init();
    }

    @Override
    protected void perform(@NotNull Selection selection,
        @NotNull FileItem fileItem)
    {
        action.run();
    }
}
