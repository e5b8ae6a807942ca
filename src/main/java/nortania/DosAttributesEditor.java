/*
 * Edits the four DOS attributes of one path with check boxes and turns the choices into a deferred
 * write. addControls builds one row per attribute, and each box starts from the attributes passed
 * to the constructor. buildApplier then takes the box states and returns an Applier that writes
 * them through the file operations when it runs. buildApplier must run after addControls, because
 * the box fields are null until then.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;

import org.eclipse.swt.widgets.Composite;

class DosAttributesEditor extends AttributeEditor
{
    private final DosFileAttributes attributes;
    private final Path path;
    private final FileOperations operations;
    private ToggleButton archiveBox;
    private ToggleButton hiddenBox;
    private ToggleButton readOnlyBox;
    private ToggleButton systemBox;

    public DosAttributesEditor(DosFileAttributes attributes, Path path,
        FileOperations operations)
    {
        this.attributes = attributes;
        this.path = path;
        this.operations = operations;
    }

    @Override
    public void addControls(Settings settings, Composite parent)
    {
        GridBuilder formBuilder = GridBuilder.create(parent);

        archiveBox = createCheckBox("Archive", parent, settings,
            attributes.isArchive());
        formBuilder.add(archiveBox);
        formBuilder.nextRow();

        hiddenBox = createCheckBox("Hidden", parent, settings,
            attributes.isHidden());
        formBuilder.add(hiddenBox);
        formBuilder.nextRow();

        readOnlyBox = createCheckBox("Read-only", parent, settings,
            attributes.isReadOnly());
        formBuilder.add(readOnlyBox);
        formBuilder.nextRow();

        systemBox = createCheckBox("System", parent, settings,
            attributes.isSystem());
        // No nextRow call follows the last box.
        formBuilder.add(systemBox);
    }

    @Override
    public Applier buildApplier()
    {
        // The states are read here, not inside the lambda, so they are fixed when the applier is
        // built and later toggling does not change what it writes.
        boolean archive = archiveBox.isSelected();
        boolean hidden = hiddenBox.isSelected();
        boolean readOnly = readOnlyBox.isSelected();
        boolean system = systemBox.isSelected();

        return () -> {
            // Each run writes all four attributes under their dos: view names, whether they
            // changed or not.
            operations.setAttribute(path, "dos:archive", archive);
            operations.setAttribute(path, "dos:hidden", hidden);
            operations.setAttribute(path, "dos:readonly", readOnly);
            operations.setAttribute(path, "dos:system", system);
        };
    }

    /**
     * Starts from the current file state.
     */
    private ToggleButton createCheckBox(String str, Composite parent,
        Settings settings, boolean attribute)
    {
        ToggleButton button = new ToggleButton(str, parent);
        button.setSelected(attribute);
        return button;
    }
}
