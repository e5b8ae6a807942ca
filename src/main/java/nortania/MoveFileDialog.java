/*
 * Dialog for choosing a file's move target. Its static helpers build and prefill the target text
 * field, and CreateLinkDialog reuses them. The field shows the destination path and may select the
 * base name. Validation expands a trailing ".*", resolves relative input beside the source, and
 * stores the result in targetPath for getTargetPath.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MoveFileDialog extends BaseEditor implements EditorListener {
    private static final BooleanProperty preselectNameOption =
        new MovePreselectNameOption();

    @NotNull
    public static TextFieldEditor createTargetField(Path dstPath, Path srcPath, boolean preselectName, Composite parent) {
        TextFieldEditor targetField = TextFieldEditor.create("Target File", parent);
        targetField.setWidthInChars(30);
        initField(dstPath, srcPath, targetField, preselectName);
        return targetField;
    }

    private static void initField(Path dstPath, Path srcPath, TextFieldEditor targetField, boolean preselectName) {
        InputField fieldValues = FieldFactory.createField();

        Path dstName = dstPath.getFileName();
        // The field first shows the full destination path. The branches below may replace that
        // text or select part of it.
        String target = dstPath.toString();
        targetField.setText(target);

        if (srcPath.isAbsolute()) {
            if (dstName != null) {
                String name = dstName.toString();
                // When source and destination are the same, only the bare name is shown. A name
                // typed here is relative, so validation resolves it beside the source.
                if (srcPath.equals(dstPath))
                    targetField.setText(name);
                else
                    selectNameIfMatch(target, name, preselectName, targetField);
            }

            // The base directory is set only for an absolute source, and is the source's parent.
            fieldValues.setBaseDirectory(srcPath.getParent());

        } else {
            if (dstName != null)
                selectNameIfMatch(target, dstName.toString(), preselectName, targetField);
        }

        fieldValues.install(targetField.getControl());
    }

    private static void selectNameIfMatch(String target, String name, boolean preselectName, TextFieldEditor targetField) {
        // Selection needs the option enabled and the text to end with the name. The offset is
        // where the name begins in the text.
        if (target.endsWith(name) && preselectName)
            selectBaseName(name, target.length() - name.length(), targetField);
    }

    public static void selectBaseName(@NotNull String name, int offs, @NotNull TextFieldEditor targetField) {
        // The selection ends at the last dot, so the extension is left out. When there is no dot,
        // or the only dot is at index 0 as in ".bashrc", the whole name is selected. Example:
        // "/tmp/report.txt" with name "report.txt" has offs 5 and dot index 6, which selects chars
        // 5 to 11, "report".
        int len = name.lastIndexOf('.');
        if (len <= 0)
            len = name.length();

        targetField.setSelection(offs, offs + len);
    }

    private final Path sourcePath;
    private TextFieldEditor targetField;
    private Path targetPath;

    public MoveFileDialog(Path srcPath, Path dstFile, PageContext parentFrame) {
        super(
            2160,
            "fmMoveFileTo",
            "Move file",
            "Provide the target file.",
            parentFrame
        );

        this.sourcePath = srcPath;
        targetPath = dstFile;
        setTitle("Move");
        getOkAction().setText("Move");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite result = WidgetFactory.createComposite(parent);
        targetField = createTargetField(targetPath, sourcePath, preselectNameOption.getValue(), result);
        getValidator().registerCheckingEditor(targetField, this);
        GridBuilder.create(result).add(targetField);
        return result;
    }

    @Override
    public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
        if (editor == targetField) {
            String target = targetField.getText();
            if (target == null)
                throw new ValidationException();

            // a trailing ".*" keeps the extension of the source file
            if (target.endsWith(".*")) {
                // Example: source "a.txt" with typed "b.*" gives "b.txt". If the source name has
                // no extension, or a dot only at index 0, the ".*" is left in place.
                String srcName = sourcePath.getFileName().toString();
                int len = srcName.lastIndexOf(".");
                if (len > 0)
                    target = target.substring(0, target.length() - 2) + srcName.substring(len);
            }

            try {
                targetPath = Paths.get(target);

            } catch (InvalidPathException e) {
                throw new ValidationException("No valid path.");
            }

            if (!targetPath.isAbsolute()) {
                if (!sourcePath.isAbsolute())
                    throw new ValidationException("Provide an absolute path.");

                // A relative target is placed beside the source and normalized. Example: source
                // /home/u/a.txt with "../b.txt" gives /home/u/../b.txt, which normalizes to
                // /home/b.txt.
                targetPath = sourcePath.resolveSibling(targetPath).normalize();
            }

            // This check runs after resolution, so a relative name equal to the source's own name
            // is also rejected.
            if (sourcePath.equals(targetPath))
                throw new ValidationException("Can't overwrite same path.");
        }
    }

    public Path getTargetPath() {
        return targetPath;
    }

}
