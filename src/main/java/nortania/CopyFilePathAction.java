package nortania;

/**
 * Copies the bug file's path; it becomes the default item without a revealer.
 */
class CopyFilePathAction extends SimpleAction {
    final BugReportActions owner;

    CopyFilePathAction(BugReportActions owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    protected void perform() {
        UiUtils.copyToClipboard(FileUtil.toPathString(owner.bugReport.bugFile));
    }
}
