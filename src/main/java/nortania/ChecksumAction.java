/*
 * Registers a command that computes checksums of the selected entries, and only while the
 * selection is non-empty. It hands the work to a background ChecksumTask through the progress
 * runner. The package-visible fields and LOG are read back by ChecksumTask when it reports
 * failures and builds the result page.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChecksumAction extends AbstractSelectionAction {

    static final Log LOG = LogFactory.getLogger("checksum");

    final FileOperations fileOperations;
    final ChecksumConfig config;
    final Settings settings;
    private final Context progressRunner;

    public ChecksumAction(FileOperations fileOperations, ChecksumConfig config, Settings settings, Selection selection,
                          Context progressRunner) {
        super(selection);
        this.fileOperations = fileOperations;
        this.config = config;
        this.settings = settings;
        this.progressRunner = progressRunner;
        init();
    }

    @Override
    protected boolean isEnabled(@NotNull Selection selection) {
        // The base class rules are checked first; the count test only narrows them further.
        if (!super.isEnabled(selection)) {
            return false;
        }
        return selection.getCount() > 0;
    }

    @Override
    protected void perform(@NotNull Selection selection, @NotNull FileItem fileItem) {
        Set entries = selection.getEntries();
        // The action can be invoked directly, so an empty set is checked again here and no task
        // starts.
        if (entries.isEmpty()) {
            return;
        }
        progressRunner.runTask("Calculate Checksum", selection.getTaskContext(),
                new ChecksumTask(this, fileItem, entries, selection));
    }
}
