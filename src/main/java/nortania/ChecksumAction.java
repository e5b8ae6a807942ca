package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Computes checksums for the selected paths under a progress dialog and shows them on a page.
 */
public final class ChecksumAction extends AbstractSelectionAction {

    static final AppLogger LOG = AppLoggers.getLogger("checksum");

    final FileOperations fileFormat;
    final ChecksumConfig lineFormat;
    final SaveRegistry display;
    private final UiServices progressRunner;

    public ChecksumAction(FileOperations fileFormat, ChecksumConfig lineFormat, SaveRegistry shower, Selection selection,
                          UiServices progressRunner) {
        super(selection);
        this.fileFormat = fileFormat;
        this.lineFormat = lineFormat;
        this.display = shower;
        this.progressRunner = progressRunner;
        initialize();
    }

    @Override
    protected boolean canRun(@NotNull Selection selection) {
        if (!super.canRun(selection)) {
            return false;
        }
        // Requires at least one selected item.
        return selection.getCount() > 0;
    }

    @Override
    protected void perform(@NotNull Selection selection, @NotNull FileRoot fileItem) {
        Set algorithms = selection.getAlgorithms();
        // With an empty set nothing is hashed and no progress dialog opens.
        if (algorithms.isEmpty()) {
            return;
        }
        // The task receives this set as its paths and expands it against the root.
        progressRunner.runWithProgress("Calculate Checksum", selection.getShell(),
                new ChecksumTask(this, fileItem, algorithms, selection));
    }

    @Override
    protected boolean canPerform(@NotNull Object input) {
        return canRun((Selection) input);
    }
}
