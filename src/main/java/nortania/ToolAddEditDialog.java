/*
 * Dialog for adding or editing an external tool, made of a name, a file name pattern, a command
 * line with parameters and an optional working directory. Only the name is checked per editor; the
 * command's parameters are checked in validate. saveTool checks again, reports any error in a
 * message dialog, and hands the filled tool to the callback only when all checks pass.
 * createControl has to run first, because it creates all the editors.
 */
package nortania;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ToolAddEditDialog extends AbstractEditDialog implements EditorListener
{
    private TextFieldEditor                    nameField;
    private TextFieldEditor                    patternField;
    private CommandLineEditor              commandEditor;
    private DirectoryFieldEditor                workingDirField;

    public ToolAddEditDialog(Image icon, String caption, PageContext context)
    {
        super("fmToolAddEdit", caption, "Define the parameters of the external tool. "
                + "The File Name Pattern is required for tools that use the "
                + ToolOpenAction.FILE_TYPE.getLabel() + " parameter, e.g. for the Open command.",
                icon, context);
    }

    @Override
    public      void              checkEditor(@NotNull CheckableEditor editor) throws ValidationException
    {
        if (editor == nameField)
        {
            // Only the name is required here. The pattern depends on the command's parameters, so
            // it is checked when saving.
            if (nameField.getValidText() == null) throw new ValidationException();
        }
    }

    /**
     * After the base checks, the command's parameters are validated against ToolOpenAction.TYPES.
     * The refusal is passed on with its message text alone.
     */
    @Override
    protected void validate() throws ValidationException
    {
        super.validate();

        try
        {
            List params = commandEditor.getEntries();
            // A mutable copy of the permitted parameter types.
            Set avail = new HashSet(ToolOpenAction.TYPES);
            commandEditor.validate(params, avail, null);
        }
        catch (ValidationException ex)
        {
            throw new ValidationException(ex.getMessage());
        }
    }

    @Override
    @NotNull
    protected          Control        createControl(@NotNull Composite bodyUI)
    {
        Composite bodyContainer = WidgetFactory.createComposite(bodyUI);

        nameField = TextFieldEditor.create("Name", bodyContainer);
        nameField.setWidthInChars(10);

        patternField = TextFieldEditor.create("File Name Pattern", bodyContainer);
        patternField.setWidthInChars(5);

        commandEditor = new CommandLineEditor(Collections.emptySet(), "Command",
                getWindow(), bodyContainer);
        // Limits the parameters offered in the command editor to the tool open types.
        commandEditor.setAvailableParameters(ToolOpenAction.TYPES);

        workingDirField = DirectoryFieldEditor.create("Working Directory", true,
                "Select the working directory.", getWindow(), bodyContainer);

        // Besides the name and pattern fields, the command editor registers its own inner editors.
        registerEditors(getValidator());

        nameField.addChangeListener(changeListener);
        patternField.addChangeListener(changeListener);
        commandEditor.addChangeListener(changeListener);
        workingDirField.addChangeListener(changeListener);

        GridBuilder b = GridBuilder.create(bodyContainer);
        b.add(nameField);
        b.addGap();
        b.add(patternField);
        b.addGap();
        b.add(commandEditor.getCommandEditor());
        b.addGap();
        b.add(commandEditor.getParametersEditor());
        b.addGap();
        b.add(workingDirField);
        b.addGap();
        b.addHint(WidgetFactory.createHintLabel(
                "Leave empty if the current directory should be used.",
                Colors.getDimmed(), bodyContainer));

        return bodyContainer;
    }

    protected          void           loadTool(@NotNull Tool tool)
    {
        nameField.setText(tool.getName());
        patternField.setText(tool.getExtension());
        commandEditor.setCommandLine(tool.getCommand());
        workingDirField.setText(tool.getWorkingDir());
    }

    @Override
    protected          void           setInitialFocus()
    {
        nameField.setFocus();
    }

    /**
     * Any refused value is shown in an error dialog and the callback is not called. An empty
     * pattern is stored as "", unless the command uses the FILE_TYPE parameter.
     */
    protected          void           saveTool(@Nullable Tool inputTool, Consumer callback)
    {
        String name      = nameField.getValidText();
        String pattern   = patternField.getValidText();
        // Starts empty and is filled from the command editor by storeTo below.
        CommandLine commandEntries = new CommandLine();
        // Passed to the tool as returned, so a null path is stored as well; the hint below allows
        // leaving it empty.
        Path    workingDir  = workingDirField.getPath();

        try
        {
            if (name == null)
            {
                throw new ValidationException(nameField, null, "Name must not be empty.");
            }

            commandEditor.storeTo(commandEntries, CollectionUtil.toResolver(Collections.emptyMap()));

            // The parameter type ids in the command, used to see whether the FILE_TYPE parameter
            // is present.
            Set params = commandEntries.getTypeNames();

            if (pattern == null)
            {
                pattern = "";
                if (params.contains(ToolOpenAction.FILE_TYPE.getId()))
                {
                    // Puts "*" in the field before refusing, so the user has a pattern to confirm
                    // or change.
                    patternField.setText("*");
                    throw new ValidationException(patternField, null,
                            "File name pattern must not be empty.");
                }
            }
        }
        catch (ValidationException ex)
        {
            MessageDialog.show(ex, getWindow());
            return;
        }

        // In edit mode the given tool is changed in place; in add mode a new one is created.
        Tool tool = inputTool;
        if (tool == null)
        {
            tool = new Tool();
        }
        tool.set(name, pattern, commandEntries, workingDir);
        callback.accept(tool);
    }

    private void        registerEditors(EditorRegistry regs)
    {
        regs.registerCheckingEditor(nameField, this);
        regs.registerCheckingEditor(patternField, this);
        commandEditor.registerCheckingEditors(regs);
    }

    @Override
    protected          void           commit(@Nullable Object input, Consumer callback)
    {
        saveTool((Tool) input, callback);
    }

    @Override
    protected          void           load(@NotNull Object input)
    {
        loadTool((Tool) input);
    }
}
