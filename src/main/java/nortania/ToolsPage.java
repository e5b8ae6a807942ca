/*
 * Preferences page that lists the tools in a three-column table with edit buttons and a
 * re-add-defaults action, and has a field below for the 7z executable. createControl loads the
 * tools and the 7z path from the store and notes the text the field starts with. saveTools writes
 * the tool list back and stores the 7z path only when the field's text has changed.
 */
package nortania;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class                      ToolsPage implements PreferencesPage
{
    private final       ToolsManager     toolStore;
           final       Context            host;
           final       PageContext          context;

           /**
            * Stays null until createControl runs; saveTools returns early in that case.
            */
           ElementTable           toolsTable;
           private         TableEditSupport        toolsEditor;

    private         ExecutableFieldEditor                   sevenZipVariableEditor;
    /**
     * The field's text right after loading, used to notice whether the user changed it.
     */
    private         String                     sevenZipExecutableReferenced;

    public                                  ToolsPage(ToolsManager toolStore,
                                                      Context host,
                                                      PageContext context)
    {
        this.toolStore = toolStore;
        this.host      = host;
        this.context   = context;
    }

    @Override
    public          String            getTitle()
    {
        return "Tools";
    }

    @Override
    @NotNull
    public          Control           createControl(@NotNull Composite bodyUI)
    {
        Composite bodyContainer = WidgetFactory.createComposite(bodyUI);

        TableWidget toolsTableModel = new TableWidget(false, bodyContainer);
        toolsTableModel.addColumn(new ToolNameColumn(this, "Name"));
        toolsTableModel.addColumn(new ToolCommandColumn(this, "Command + Parameters"));
        toolsTableModel.addColumn(new ToolPatternColumn(this, "Open File Pattern"));
        toolsTableModel.setSizeHint(5, 200);

        toolsTable = new ElementTable(toolsTableModel);
        toolsTable.setInput(new ElementList(toolStore.getTools()));

        toolsEditor = new TableEditSupport(toolsTable, new ToolsEditHandler(this));
        toolsEditor.addStandardActions();

        GridBuilder editorPanel = toolsEditor
                .createButtons(Arrays.asList(null, reAddDefaultsAction()),
                        bodyContainer);

        // sevenZ
        FileTypeFilter sevenZipExeFilter = null;
        // The executable filter is set only on Windows; elsewhere the file chooser gets a null
        // filter.
        if (Platform.isWindows())
        {
            sevenZipExeFilter = new FileTypeFilter("Executables", "*.exe");
        }
        sevenZipVariableEditor = ExecutableFieldEditor.create("7z Executable",
                FileChooserSettings.create(sevenZipExeFilter, null, "Select 7z Executable"), context, bodyContainer);

        sevenZipVariableEditor.setValue(toolStore.getSevenZipExecutable());
        sevenZipExecutableReferenced = sevenZipVariableEditor.getText();
        // sevenZ end

        GridBuilder sevenZoupPanel = new GridBuilder(bodyContainer);

        // Three columns: the label, a gap, and a fill column for the path editor.
        sevenZoupPanel.addColumn();
        sevenZoupPanel.addLabelGapColumn();
        sevenZoupPanel.addFillColumn();

        sevenZoupPanel.add(sevenZipVariableEditor, sevenZoupPanel.addRow(), 0);

        GridBuilder panel = GridBuilder.create(bodyContainer);
        panel.add(toolsTableModel.getControl(), panel.addFillRow(), panel.addFillColumn());
        panel.addGapColumn();
        panel.add(editorPanel, panel.lastRow(), panel.addColumn());
        panel.addGapRow();
        // Starting at column 0 with width lastColumn()+1, the 7z row spans every column of the
        // layout, both the table and the buttons.
        panel.add(sevenZoupPanel, panel.addRow(), 0, 1, panel.lastColumn() + 1);

        return bodyContainer;
    }

    @Override
    public          void              setSettings(@NotNull Settings settings)
    {
        toolsEditor.setSettings(settings);
    }

    public          void              saveTools() throws ValidationException
    {
        if(toolsTable == null) return;
        
        toolStore.setTools(toolsTable.getInput());

        // Example: when the text is the same as at load, nothing is checked or stored, even when
        // that path is empty.
        if (!Objects.equals(sevenZipExecutableReferenced,
                sevenZipVariableEditor.getText()))
        {
            Path sevenZipExecutable = sevenZipVariableEditor.getPath();

            if (sevenZipExecutable != null)
            {
                toolStore.setSevenZipExecutable(sevenZipExecutable);
            }
            else
            {
                // The tool list has already been stored when this is thrown; only the 7z path is
                // refused.
                throw new ValidationException(sevenZipVariableEditor.getTextEditor(), null,
                        "Please provide a 7z executable.",
                        "It is needed for browsing and unpacking 7z archives.");
            }
        }
    }

    private         BaseTask                     reAddDefaultsAction()
    {
        return new ReAddDefaultToolsAction(this, "Re-Add Defaults");
    }
}
