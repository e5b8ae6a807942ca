/*
 * Base for actions that need a file item in the current selection. They are enabled only when the
 * inherited check passes and the selection yields a file item. Execution reads the item again and
 * gives it to the subclass's perform, so subclasses never get a null item.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

abstract class AbstractSelectionAction extends FilterSupport<Selection> {
    protected AbstractSelectionAction(@NotNull Selection sel) {
        super(sel);
    }

    @Override
    protected boolean isEnabled(@NotNull Selection sel) {
        return super.isEnabled(sel) && sel.getFileItem() != null;
    }

    protected abstract void perform(@NotNull Selection sel, @NotNull FileItem item);

    @Override
    protected void execute(@NotNull Selection sel) {
        FileItem item = sel.getFileItem();
        // The item can be gone by the time the action runs, even if it was present when enablement
        // was checked. In that case the action does nothing.
        if (item == null)
            return;

        perform(sel, item);
    }

}
