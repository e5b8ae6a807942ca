/*
 * Handles clicks, tooltips and popup menus for the two kinds of link in a bug report dialog. The
 * link with id "email" opens a mail client on the dialog's mailto URI. Any other link acts on the
 * bug file: it reveals the file when the revealer is available, and otherwise copies the file's
 * path. Each menu action gets this object as its owner and reads the dialog and helpers through
 * its package-visible fields.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class BugReportActions implements LinkListener {
    final EmailLauncher mailHandler;
    final FileRevealer revealer;
    final BugReportDialog bugReport;

    BugReportActions(BugReportDialog bugReport, EmailLauncher mailHandler, FileRevealer revealer) {
        this.bugReport = bugReport;
        this.mailHandler = mailHandler;
        this.revealer = revealer;
    }

    @Override
    public void linkClicked(@NotNull String linkId, Object data) {
        // Any id other than "email" is treated as the bug-file link; the id is not checked
        // further.
        if (linkId.equals("email")) {
            this.mailHandler.open(bugReport.mailtoUri);
        } else if (this.revealer.isAvailable()) {
            this.revealer.reveal(this.bugReport.bugFile);
        } else {
            Clipboards.setText(FileUtil.toPathString(this.bugReport.bugFile));
        }

    }

    @Override
    public String getLinkTooltip(@NotNull String linkId) {
        if ("email".equals(linkId)) {
            return "Open email client.";
        } else {
            return this.revealer.isAvailable() ? "Reveal bug-file in " + this.revealer.getName() + "." : "Copy file path.";
        }
    }

    @Override
    public void fillLinkMenu(@NotNull String linkId, Object data, @NotNull PopupMenuBuilder menu, @NotNull Control control) {
        if ("email".equals(linkId)) {
            menu.addDefaultItem(new OpenEmailClientAction(this, "Open Email-Client"));
            menu.addItem(new CopyEmailAddressAction(this, "Copy Email Address"));
        } else {
            // Copying the path is offered for the file link either way; it becomes the default
            // item only when revealing is not possible.
            BaseTask copyAction = new CopyFilePathAction(this, "Copy File Path");
            if (this.revealer.isAvailable()) {
                menu.addDefaultItem(new RevealBugFileAction(this, "Reveal in " + this.revealer.getName()));
                menu.addItem(copyAction);
            } else {
                menu.addDefaultItem(copyAction);
            }
        }

    }
}
