/*
 * Action that creates a link between the selected entry and the same-named entry in the other file
 * item. It resolves both paths, opens a CreateLinkDialog with them and passes the dialog a
 * CreateLinkTask. The task later reads the dialog's chosen path and type and performs the file
 * operation.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class CreateLinkAction extends AbstractSelectionAction {
    static final Log LOG = LogFactory.getLogger("link");
    final Context backgroundQueue;
    final FileOperations fileOps;

    public CreateLinkAction(Selection sel, Context backgroundQueue, Context window) {
        super(sel);
        this.backgroundQueue = backgroundQueue;
        this.fileOps = window.getFileOperations();

        init();
    }

    @Override
    protected boolean isEnabled(@NotNull Selection sel) {
        if (!super.isEnabled(sel))
            return false;

        FileEntry entry = sel.getEntry();
        if (entry == null)
            return false;

        // The action is enabled only when there is both a current entry and an "other" file item
        // to resolve it against.
        return sel.getOtherFileItem() != null;
    }

    @Override
    protected void perform(@NotNull Selection sel, @NotNull FileItem item) {
        final FileItem targetItem = sel.getOtherFileItem();
        if (targetItem == null)
            return;

        final FileEntry entry = sel.getEntry();
        if (entry == null)
            return;

        // The same entry name is resolved in both items. For entry "a.txt", the paths are the
        // selected item's path plus "/a.txt" and the other item's path plus "/a.txt".
        final Path linkPath = item.resolve(entry);
        final Path targetPath = targetItem.resolve(entry);

        // The hard-link button is offered only for entries that are neither a directory nor a
        // symlink.
        CreateLinkDialog dialogLinkFile = new CreateLinkDialog(
            linkPath, targetPath, !entry.isDirectory() && !entry.isSymlink(), backgroundQueue.getPageContext()
        );
        dialogLinkFile.open(new CreateLinkTask(this, dialogLinkFile, linkPath));
    }

}
