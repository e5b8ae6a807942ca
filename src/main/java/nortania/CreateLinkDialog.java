/*
 * Dialog in which the user confirms or edits the location for a new link. It offers a symlink
 * through OK and, for plain files, a hard link through an extra button. Each validation pass
 * rewrites destPath, so getDestPath returns the last path that passed checkEditor. isHardLink
 * becomes true only after checkSameFileSystem succeeds. CreateLinkTask reads both values.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CreateLinkDialog extends BaseEditor implements EditorListener {
    private static final BooleanProperty preselectNameOption =
        new LinkPreselectNameOption();

    private final Path linkPath;
    /**
     * Null when the dialog was built without the hard-link option. Every use below checks for null
     * first.
     */
    private final BaseTask hardLinkOption;
    private TextFieldEditor destinationField;
    private Path destPath;
    private boolean hardLink;

    public CreateLinkDialog(Path path, Path destFile, boolean createHardLinkOption, PageContext parentFrame) {
        super(
            2160,
            "fmLink",
            "Select the link destination",
            "This should create a link at the target location pointing to the current selection.",
            parentFrame
        );

        this.linkPath = path;
        this.destPath = destFile;
        setTitle("Link");

        hardLinkOption = createHardLinkOption ? new HardLinkOption(this, "Create Hard-Link") : null;
        getOkAction().setText("Create Sym-Link");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite result = WidgetFactory.createComposite(parent);
        // Reuses the move dialog's target field. The proposed destination is the field's text, and
        // linkPath serves as its source for name preselection and base directory.
        destinationField = MoveFileDialog.createTargetField(
            destPath, linkPath, preselectNameOption.getValue(), result
        );
        // Registering the field makes the validator call checkEditor for it.
        getValidator().registerCheckingEditor(destinationField, this);
        GridBuilder.create(result).add(destinationField);

        return result;
    }

    @Override
    public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
        if (editor == destinationField) {
            String destinationName = destinationField.getText();
            if (destinationName == null)
                throw new ValidationException();

            try {
                destPath = Paths.get(destinationName);

            } catch (InvalidPathException e) {
                throw new ValidationException("No valid path.");
            }

            // A relative entry is taken as a sibling of linkPath. For example, linkPath
            // /home/u/a.txt and entry "sub/b" give /home/u/sub/b. This works only when linkPath
            // itself is absolute.
            if (!destPath.isAbsolute()) {
                if (!linkPath.isAbsolute())
                    throw new ValidationException("Provide an absolute path.");

                destPath = linkPath.resolveSibling(destPath);
            }

            // Rejects a destination that equals the selected path, after any relative resolution.
            if (linkPath.equals(destPath))
                throw new ValidationException("Can't overwrite same path.");
        }
    }


    @Override
    protected void addButtons(@NotNull Composite bar) {
        if (hardLinkOption != null) {
            addButton(bar, hardLinkOption);
        }

    }

    @Override
    protected void setButtonsEnabled(boolean enabled) {
        // The OK button and the hard-link button are always enabled or disabled together, so
        // validation governs both.
        getOkAction().setEnabled(enabled);
        if (hardLinkOption != null)
            hardLinkOption.setEnabled(enabled);
    }

    public Path getDestPath() {
        return destPath;
    }

    public boolean isHardLink() {
        return hardLink;
    }

    /**
     * Called by the hard-link button. If both paths are not on the same file store, it focuses the
     * field, shows an error and leaves the dialog open with hardLink unchanged.
     */
    final void checkSameFileSystem() {
        if (!PathUtil.isSameFileStore(linkPath, destPath)) {
            destinationField.setFocus();

            MessageDialog.createError(
                null, getTitle(),
                "Only can create hard link on same file system.",
                "The entered path is on a different file system than the selected file.",
                false, getPageContext()
            ).show(ShowMode.DEFAULT);

            return;
        }

        // hardLink must be set before okPressed, so that the task sees the hard-link choice when
        // it runs.
        hardLink = true;
        okPressed();
    }

}
