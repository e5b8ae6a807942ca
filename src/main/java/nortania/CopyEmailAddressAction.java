/*
 * Menu action that puts the bug report's email address on the clipboard, reading it through the
 * owning link handler.
 */
package nortania;

class CopyEmailAddressAction extends BaseTask {
    final BugReportActions owner;

    CopyEmailAddressAction(BugReportActions owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    protected void run() {
        Clipboards.setText(this.owner.bugReport.emailAddress);
    }
}
