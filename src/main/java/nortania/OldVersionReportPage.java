/*
 * Error page shown after an internal error when the running build is old. It apologises, links to
 * the latest release in the browser, and offers a checkbox, selected by default, to check for a
 * new version on the next restart. Cancel and every button press consult that checkbox first, so
 * the check is scheduled before the base class handles the close. The close action is relabelled
 * "Force Exit", and the exit action is added as a button only while it is enabled.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class OldVersionReportPage extends BaseEditor {
    @NotNull
    private final String downloadUrl;
    private ToggleButton restartCheckBox;

    @NotNull
    public static Control createOldVersionNotice(@NotNull String message, @NotNull String url, @NotNull Composite parent) {
        int width = 400 * WidgetFactory.getScaleFactor(parent);
        return WidgetFactory.createWrappingLinkLabel(message + "This is a rather old version of " + AppInfo.getProductName() + ". Chances are good that this problem has already been resolved in the " + "[" + url + " latest released version].", UiUtils.getFonts().getDefault(), width, parent, new BrowserLinkListener());
    }

    public OldVersionReportPage(boolean modal, @NotNull String downloadUrl, @NotNull PageContext context) {
        super(2160, "qBugReportOldVersion", modal, context);
        this.downloadUrl = downloadUrl;
        this.closeAction.setText("Force Exit");
    }

    @Override
    protected void addButtons(@NotNull Composite buttons) {
        if (this.exitAction.isEnabled()) {
            addButton(buttons, this.exitAction);
        }

        super.addButtons(buttons);
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Composite content = WidgetFactory.createComposite(parent);
        this.restartCheckBox = new ToggleButton("Check for new version on next restart", content);
        this.restartCheckBox.setSelected(true);
        GridBuilder grid = GridBuilder.create(content);
        grid.addColumn();
        grid.addGapColumn();
        grid.addColumn();
        grid.addLabelGapColumn();
        grid.addFillColumn();
        grid.add(WidgetFactory.createLabel("Sorry for the trouble!", UiUtils.getFonts().getHeader(), content), grid.addRow(), 2, 1, 3);
        grid.addGapRow();
        grid.add(createOldVersionNotice("An internal error has occurred. ", this.downloadUrl, content), grid.addRow(), 2, 1, 3);
        grid.addGapRow();
        grid.add(this.restartCheckBox, grid.addRow(), 2, 1, 3);
        // grid.getRowCount() is read only after all text and gap rows exist, so the icon's
        // placement takes in the full row count; adding the icon earlier would pass a smaller
        // count.
        grid.add(WidgetFactory.createImageLabel(Images.getErrorIcon(), content), 0, 0, grid.getRowCount(), 1, Alignment.BEGIN, Alignment.FILL);
        return content;
    }

    @Override
    protected void cancelPressed() {
        // Runs before the base handling so the checkbox state is read while the dialog is still
        // open.
        this.restartIfRequested();
        super.cancelPressed();
    }

    @Override
    protected void buttonPressed(int buttonId) {
        this.restartIfRequested();
        super.buttonPressed(buttonId);
    }

    private void restartIfRequested() {
        if (this.restartCheckBox.isSelected()) {
            UpdateChecker.checkOnNextStart();
        }

    }
}
