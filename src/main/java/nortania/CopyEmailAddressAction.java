package nortania;

/**
 * Copies only the address rather than opening the mailto URI.
 */
class CopyEmailAddressAction extends SimpleAction {
    final BugReportActions owner;

    CopyEmailAddressAction(BugReportActions owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    protected void perform() {
        UiUtils.copyToClipboard(this.owner.bugReport.emailAddress);
    }
}
