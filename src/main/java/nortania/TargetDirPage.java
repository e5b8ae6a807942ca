/*
 * A dialog page for choosing a target directory, validated as the user types. It shows a combo
 * when more than one candidate directory exists, and a plain text field otherwise. Both offer path
 * completion relative to the source directory. Each validation turns the entered text into an
 * absolute, normalized path and stores it in targetDir, which getTargetDir then returns. Relative
 * input is resolved against the source directory, and with preventSameDir set, the source
 * directory itself is rejected.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A simple target dir entry page. */
public final class TargetDirPage extends BaseEditor implements EditorListener {

    private final Path sourceDir;
    private final boolean preventSameDir;
    private final List candidateDirs;

    private TextFieldEditor targetEditor;
    private Path targetDir;

    public TargetDirPage(@Nullable Path sourceDir, Path targetDir, boolean preventSameDir, String title, String header,
            String description, String caption, PageContext context) {
        // A single candidate makes createControl use the plain text field instead of a combo.
        this(sourceDir, targetDir, Collections.singletonList(targetDir), preventSameDir, title, header, description,
             caption, context);
    }

    public TargetDirPage(@Nullable Path sourceDir, Path targetDir, List candidateDirs, boolean preventSameDir, String title,
            String header, String description, String caption, PageContext context) {
        super(2160, "fmTargetDir", header, description, context);
        // Both checks make relative input resolvable against sourceDir and keep the initial target
        // usable without validation.
        Check.isTrue(sourceDir == null || sourceDir.isAbsolute());
        Check.isTrue(targetDir.isAbsolute());
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
        this.candidateDirs = candidateDirs;
        this.preventSameDir = preventSameDir;
        setTitle(title);
        getOkAction().setText(caption);
    }

    @Override
    protected @NotNull Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        InputField completion = FieldFactory.createDefaultField();
        // Completion gets a base directory only when there is a source directory to resolve
        // against.
        if (sourceDir != null && sourceDir.isAbsolute()) {
            completion.setBaseDirectory(sourceDir);
        }
        if (candidateDirs.size() > 1) {
            ComboTextEditor comboEditor = new ComboTextEditor("Target Dir", composite);
            comboEditor.setWidthInChars(30);
            // Candidates are shown as strings, with the current target preselected.
            comboEditor.setItems((List) CollectionUtil.map(candidateDirs, (Function<Path, String>) path -> path.toString(), new ArrayList()),
                    targetDir.toString());
            completion.install(comboEditor.getControl());
            targetEditor = comboEditor;
        } else {
            TextFieldEditor textEditor = TextFieldEditor.create("Target Dir", composite);
            textEditor.setWidthInChars(30);
            textEditor.setText(targetDir.toString());
            completion.install(textEditor.getControl());
            targetEditor = textEditor;
        }
        // Registering this page as the checker makes checkEditor run for the target editor as it
        // changes.
        getValidator().registerCheckingEditor(targetEditor, this);
        GridBuilder.create(composite).add(targetEditor);
        return composite;
    }


    @Override
    public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
        if (editor == targetEditor) {
            String name = targetEditor.getText();
            // An absent text is rejected without a message.
            if (name == null) {
                throw new ValidationException();
            }

            try {
                targetDir = Paths.get(name);
            } catch (InvalidPathException e) {
                throw new ValidationException("No valid path.");
            }
            if (!targetDir.isAbsolute()) {
                if (sourceDir == null) {
                    throw new ValidationException("No absolute path.");
                }
                // Relative input is resolved against the source directory, e.g. "../out" with
                // source /home/a becomes /home/a/../out.
                targetDir = sourceDir.resolve(targetDir);
            }
            // Normalizing removes "." and ".." segments (/home/a/../out becomes /home/out), so the
            // same-directory check compares like forms.
            targetDir = targetDir.normalize();

            if (preventSameDir) {
                // When sourceDir is null, equals is false and any absolute target passes.
                if (targetDir.equals(sourceDir)) {
                    throw new ValidationException("Can't overwrite same path.");
                }
            }
        }
    }

    /**
     * Returns the value stored by the last checkEditor call, or the constructor's target if none
     * has run.
     */
    public Path getTargetDir() {
        return targetDir;
    }
}
