/*
 * Editor page that hosts an attribute editor: it builds the editor's controls in a new composite
 * and, on commit, asks the editor for an applier, which getApplier later hands out.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PermissionsPage extends BaseEditor
{
    private final AttributeEditor editor;
    private Applier applier;

    PermissionsPage(AttributeEditor attributeEditor, @NotNull PageContext context)
    {
        super(0x860, "fmPermissions", "Permissions", "Select the file permissions.",
            context);
        this.editor = attributeEditor;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent)
    {
        final Composite composite = WidgetFactory.createComposite(parent);
        // The page's inherited settings are handed to the editor.
        editor.addControls(settings, composite);
        return composite;
    }

    @Override
    protected void commit()
    {
        // Takes the checkbox states at this point, so getApplier returns null until commit has
        // run.
        applier = editor.buildApplier();
        // The applier is stored before the base commit runs.
        super.commit();
    }

    @NotNull
    public Applier getApplier()
    {
        return applier;
    }
}
