package nortania;

import org.jetbrains.annotations.NotNull;

public final class TreeNodeAction extends FilterSupport {

    private final UiServices handler;

    public TreeNodeAction(Selection selection, UiServices handler) {
        super(selection);
        this.handler = handler;
        initialize();
    }

    /**
     * Enabled only when the selection has a non-directory entry.
     */
    @Override
    protected boolean canRun(@NotNull Selection selection) {
        if (!super.canRun(selection)) {
            return false;
        }
        FileEntry entry = selection.getEntry();
        return entry != null && !entry.isDirectory();
    }

    protected void performOn(@NotNull Selection selection) {
        FileEntry entry = selection.getEntry();
        // Without an entry there is nothing to open, so the call does nothing.
        if (entry == null) {
            return;
        }
        NodeRef node = selection.getSession().lookupRef(entry);
        handler.open(node, null);
    }

    @Override
    protected void perform(@NotNull Object input) {
        performOn((Selection) input);
    }

    @Override
    protected boolean canPerform(@NotNull Object input) {
        return canRun((Selection) input);
    }
}
