/*
 * Shows the finished checksum results in a two-column table and lets the user switch among MD5,
 * SHA-1, SHA-256 and SHA-512. The algorithm choice lives in algorithmIndex. The checksum column,
 * the copy action (through apply) and the save action's file-extension supplier all read it. Each
 * therefore follows the combo without being told directly. The choice is stored under
 * "checksum.type" in the settings taken from the config, so the next page opens with the same
 * algorithm.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChecksumPage extends BaseEditor implements Function {

    private final List checksums;
    private final Path baseDir;
    private final FileOperations fileFormat;
    private final ChecksumConfig lineFormat;
    private TableWidget table;
    private Combo algorithmCombo;
    /**
     * Index into the combo items: 0 MD5, 1 SHA-1, 2 SHA-256, 3 SHA-512; checksumOf and the
     * extension supplier must keep this same order.
     */
    private int algorithmIndex;

    protected ChecksumPage(List checksums, String title, @Nullable Path baseDir,
                       FileOperations fileFormat, ChecksumConfig lineFormat,
                       Settings shower, PageContext context) {
        super(2160, "fmChecksum", title, null, context);
        this.checksums = checksums;
        this.baseDir = baseDir;
        this.fileFormat = fileFormat;
        this.lineFormat = lineFormat;
        setTitle(title);
        setDialogSettings("checksum", shower);
    }

    @Override
    protected @NotNull Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        table = new TableWidget(true, composite);
        table.addColumn(new NameColumn(this, "Name"), true, 200);
        table.addColumn(new ChecksumColumn(this, "Checksum"), true, 200);
        table.setHeaderVisible(true);
        // The visible row count is held between 3 and 7: one result still shows 3 rows, twenty
        // results show 7 and scroll.
        table.setSizeHint(MathUtil.clamp(3, checksums.size(), 7), 500);
        table.setItems(checksums);
        table.setSettings(lineFormat.getSettings());

        TableSelection selection = TableSelection.of(table);

        // This page is passed as the formatter, so copied text uses the digest of the currently
        // selected algorithm.
        CopyAction copyAction = new CopyAction("Copy", this, selection);
        // file extension follows the selected algorithm
        ChecksumFileSaver saver = new ChecksumFileSaver("Save", baseDir,
                fileFormat, this,
                () -> algorithmIndex == 0 ? "md5" : algorithmIndex == 1 ? "sha1" : algorithmIndex == 2 ? "sha256" : "sha512",
                selection, getPageContext());
        // Both actions are built once and reused each time the context menu is shown.
        table.setMenuBuilder(menu -> {
            menu.add(copyAction);
            menu.addSeparator();
            menu.add(saver);
        });

        GridBuilder.create(composite).add(table.getControl());
        return composite;
    }

    protected @Override void fillOptions(@NotNull OptionsGroup group) {
        String settingKey = "checksum.type";

        Settings settings = lineFormat.getSettings();
        algorithmCombo = (Combo) group.add(comboParent -> WidgetFactory.createCombo(comboParent));
        String[] items = {"MD5", "SHA-1", "SHA-256", "SHA-512"};
        algorithmCombo.setItems(items);
        // A stored value outside the range is pulled back in; for example, a saved 9 becomes 3
        // (SHA-512) and -1 becomes 0 (MD5).
        algorithmIndex = MathUtil.clamp(0, settings.getInt(settingKey, 0), items.length - 1);
        algorithmCombo.select(algorithmIndex);
        algorithmCombo.addListener(SWT.Selection, e -> {
            algorithmIndex = algorithmCombo.getSelectionIndex();
            // The refresh makes the checksum column re-read checksumOf with the new index; the
            // setting is saved so the choice persists.
            table.refresh();
            settings.putInt(settingKey, algorithmIndex);
        });
    }

    public String checksumOf(ChecksumResult x) {
        // Any index other than 1, 2 or 3 falls through to MD5, which also covers index 0.
        return algorithmIndex == 1 ? x.sha1 : algorithmIndex == 2 ? x.sha256 : algorithmIndex == 3 ? x.sha512 : x.md5;
    }

    @Override
    public Object apply(Object x) {
        return checksumOf((ChecksumResult) x);
    }
}
