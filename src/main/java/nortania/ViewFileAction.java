/*
 * A menu action that opens the selected non-directory entry through the context's open method.
 * isEnabled gates it, and execute resolves the entry against the selection's file item.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class ViewFileAction extends FilterSupport<Selection> {

    private final Context handler;

    public ViewFileAction(Selection selection, Context handler) {
        super(selection);
        this.handler = handler;
        // The handler is assigned before init() runs, so init() sees it set.
        init();
    }

    /**
     * Enabled only when the selection has a non-directory entry.
     */
    @Override
    protected boolean isEnabled(@NotNull Selection selection) {
        if (!super.isEnabled(selection)) {
            return false;
        }
        FileEntry entry = selection.getEntry();
        // A file item is also required, because execute resolves the entry against it.
        return entry != null && !entry.isDirectory() && selection.getFileItem() != null;
    }

    @Override
    protected void execute(@NotNull Selection selection) {
        FileEntry entry = selection.getEntry();
        // Without an entry there is nothing to open, so the call does nothing.
        if (entry == null) {
            return;
        }
        // getFileItem() is not checked for null here; the action relies on isEnabled having
        // required it.
        Path node = selection.getFileItem().resolve(entry);
        // The second argument is always null here.
        handler.open(node, null);
    }
}
