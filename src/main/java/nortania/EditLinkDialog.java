/*
 * Dialog that edits a symlink's target. It shows the current target in a text field whose input
 * helper uses the link's parent as its base directory. Validation parses the text into targetPath,
 * which getTargetPath returns. Unlike the create and move dialogs, a relative target is kept as
 * typed and not resolved.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EditLinkDialog extends BaseEditor implements EditorListener {
    private final Path      linkPath;
    /**
     * Set when the path was resolved as a Windows reparse point rather than read as a symlink. It
     * only controls the warning icon.
     */
    private final boolean   reparsePoint;
    private TextFieldEditor targetField;
    private Path targetPath;

    public EditLinkDialog(Path path, Path target, boolean reparsePoint, PageContext parentFrame) {
        super(
            2160,
            "fmEditLink",
            "Select the link target",
            "The target might also be relative to the current directory.",
            parentFrame
        );

        this.linkPath = path;
        this.targetPath = target;
        this.reparsePoint = reparsePoint;
        setTitle("Edit Link");
        getOkAction().setText("Change Symlink");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite result = WidgetFactory.createComposite(parent);

        targetField = TextFieldEditor.create("Link Target", result);
        targetField.setWidthInChars(30);

        targetField.setText(this.targetPath.toString());

        InputField fieldValues = FieldFactory.createField();
        // The link's parent is the base directory here, matching where a relative link target is
        // resolved from.
        fieldValues.setBaseDirectory(linkPath.getParent());
        fieldValues.install(targetField.getControl());
        getValidator().registerCheckingEditor(targetField, this);

        GridBuilder.create(result).add(targetField);

        return result;
    }

    @Override
    public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
        if (editor == targetField) {
            String targetName = targetField.getText();
            // A null text fails validation without a message.
            if (targetName == null)
                throw new ValidationException();

            try {
                targetPath = Paths.get(targetName);

            } catch (InvalidPathException e) {
                throw new ValidationException("No valid path.");
            }

            // A target equal to the link path is rejected, also without a message.
            if (linkPath.equals(targetPath))
                throw new ValidationException();
        }
    }

    @Override
    protected void addButtons(@NotNull Composite bar) {
        if (reparsePoint) {
            // The warning icon is added before the inherited buttons, so it appears ahead of them
            // in the bar.
            addIcon(bar, Images.warning()).setToolTipText(
                "The path '" + linkPath + "' is a reparse point.\nIt might be rewritten as symbolic link."
            );
        }

        super.addButtons(bar);
    }

    public Path getTargetPath() {
        return targetPath;
    }
}
