/*
 * Action for editing an existing symbolic link. It reads the link's current target on the
 * background queue. On failure it shows an error dialog; on success it opens an EditLinkDialog
 * with an EditLinkTask on the UI thread. On Windows, a path that is not reported as a link but
 * resolves to a different real path is treated as a reparse point and flagged for the dialog.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.util.Random;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class EditLinkAction extends AbstractSelectionAction {
    static final Log LOG = LogFactory.getLogger("link");
    final Context backgroundQueue;
    final FileOperations fileOps;

    public EditLinkAction(Selection sel, Context backgroundQueue, Context window) {
        super(sel);
        this.backgroundQueue = backgroundQueue;
        this.fileOps = window.getFileOperations();

        init();
    }

    @Override
    protected boolean isEnabled(@NotNull Selection sel) {
        if (!super.isEnabled(sel))
            return false;

        FileEntry item = sel.getFileEntry();
        // Enabled only when the selected file entry exists and reports itself as a symlink.
        return item != null && item.isSymlink();
    }

    @Override
    protected void perform(@NotNull Selection sel, @NotNull FileItem item) {
        final FileEntry entry = sel.getFileEntry();
        if (entry == null)
            return;

        final Path path = item.resolve(entry);

        // The task context and control are captured here, before the background work, because the
        // dialog later needs the control as its parent.
        final TaskContext taskContext = sel.getTaskContext();
        final Control control = taskContext.getControl();

        backgroundQueue.runAsync(() -> {
            final Pair pathResult;
            try {
                // Reading the link touches the file system, so it runs on the background queue.
                // Both result branches then return to the UI thread through UiThread.asyncExec.
                pathResult = readLinkTarget(path);

            } catch (IOException e) {
                LOG.error("Could not read symlink " + path, e);
                UiThread.asyncExec(() -> MessageDialog.showError(
                    null, "Edit Link", "Could not determine the symbolic link target.", "Details: " + e.getMessage(), false, backgroundQueue.getPageContext()
                ), backgroundQueue);
                return;
            }

            UiThread.asyncExec(() -> {
                final EditLinkDialog dialogLinkFile =
                    new EditLinkDialog(
                        path, (Path) pathResult.first, (Boolean) pathResult.second, backgroundQueue.getPageContext()
                    );

                dialogLinkFile.setParent(control);
                dialogLinkFile.open(new EditLinkTask(
                    this, dialogLinkFile, taskContext, path
                ));
            }, backgroundQueue);
        });
    }

    /**
     * Returns (target, false) for a real symlink and (realPath, true) for a Windows reparse point.
     * In every other case the original NotLinkException is rethrown. On Windows, IOExceptions from
     * toRealPath also propagate to the caller.
     */
    private Pair readLinkTarget(Path path) throws IOException {
        try {
            return new Pair(Files.readSymbolicLink(path), false);

        } catch (NotLinkException ex) {
            // reparse points are not reported as symbolic links, so fall back to the real path
            if (Platform.isWindows()) {
                final Path real = path.toRealPath();
                // A real path equal to the path itself means there is no redirection, so the path
                // is not treated as a link.
                if (!real.equals(path))
                    return new Pair(real, true);
            }

            throw ex;
        }
    }

    /**
     * Repeats until it finds a non-existent path under parent of the form name-hex. For example,
     * name "link" gives "link-" followed by Integer.toHexString of a random int, which has up to
     * eight digits, negatives included.
     */
    static Path randomSiblingPath(Path parent, String name) {
        final Random random = new Random();

        for (; ;) {
            final Path result = parent.resolve(name + '-' + Integer.toHexString(random.nextInt()));
            if (!Files.exists(result))
                return result;
        }
    }
}
