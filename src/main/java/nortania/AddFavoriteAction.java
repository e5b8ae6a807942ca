/*
 * Action that hands the selected item's directory, together with the selection's task control, to
 * the context's addFavorite.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class AddFavoriteAction extends AbstractSelectionAction {
    private final Context backgroundQueue;

    public AddFavoriteAction(Selection sel, Context backgroundQueue) {
        super(sel);
        this.backgroundQueue = backgroundQueue;
        // init() is the last constructor step, after the queue field is set.
        init();
    }

    @Override
    protected void perform(@NotNull Selection sel, @NotNull FileItem item) {
        backgroundQueue.addFavorite(item.getDirectory(), sel.getTaskContext().getControl());
    }
}
