/*
 * Task that performs the link creation once the dialog is done. It reads the destination and link
 * type from the dialog, then on the background queue prepares the target and creates either a hard
 * link or a symlink through the window's file operations. A failure is logged and reported through
 * an error handler. A success schedules a refresh on the UI thread.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

class CreateLinkTask extends BaseTask {
    final CreateLinkDialog dialog;
    final Path             linkPath;
    final CreateLinkAction action;

    CreateLinkTask(CreateLinkAction action, CreateLinkDialog dialog, Path linkPath) {
        this.action = action;
        this.dialog = dialog;
        this.linkPath = linkPath;
    }

    @Override
    protected void run() {
        // Both dialog values are read before the async call, so the background work uses fixed
        // values rather than the dialog's later state.
        final Path to = dialog.getDestPath();
        boolean hardLink = dialog.isHardLink();

        // The handler is created on the calling thread, before the async call. The background code
        // only uses it.
        final OperationHandler handler = action.backgroundQueue.createHandler("Link", null);

        action.backgroundQueue.runAsync(() -> {
            try {
                action.fileOps.prepareTarget(to);
                if (hardLink)
                    action.fileOps.createHardLink(to, linkPath);
                else
                    action.fileOps.createSymbolicLink(to, linkPath);

            } catch (IOException ex) {
                CreateLinkAction.LOG.error("Failed to create symlink " + to + " -> " + linkPath, ex);
                handler.handleError(linkPath, to, ex);
                // Returning here skips the refresh when link creation failed.
                return;
            }

            // The refresh is posted back to the UI thread, because this code runs on the
            // background queue.
            UiThread.asyncExec(action.backgroundQueue::refresh, action.backgroundQueue);
        });
    }
}
