/*
 * Menu action that asks the owner's file revealer to show the bug file; BugReportActions offers it
 * only when the revealer is available.
 */
package nortania;

class RevealBugFileAction extends BaseTask {
    final BugReportActions owner;

    RevealBugFileAction(BugReportActions owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    protected void run() {
        owner.revealer.reveal(owner.bugReport.bugFile);
    }
}
