/*
 * Menu action that hands the bug report's mailto URI to the owner's email launcher, the same as
 * clicking the email link.
 */
package nortania;

class OpenEmailClientAction extends BaseTask {
    final BugReportActions owner;

    OpenEmailClientAction(BugReportActions owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    protected void run() {
        owner.mailHandler.open(owner.bugReport.mailtoUri);
    }
}
