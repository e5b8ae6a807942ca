/*
 * Menu action that copies the bug file's path, formatted by FileUtil.toPathString, to the
 * clipboard.
 */
package nortania;

class CopyFilePathAction extends BaseTask {
    final BugReportActions owner;

    CopyFilePathAction(BugReportActions owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    protected void run() {
        Clipboards.setText(FileUtil.toPathString(owner.bugReport.bugFile));
    }
}
