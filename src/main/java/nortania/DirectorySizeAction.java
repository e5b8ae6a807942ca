/*
 * Computes the total size of the selected directories in a background task and writes each result
 * into its FileEntry. perform makes one DirectorySizeScanner per directory that is not a symlink,
 * and the task scans them in turn with progress. The returned UI callback applies the sizes,
 * refreshes and redraws, then reports the first error.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DirectorySizeAction extends AbstractSelectionAction {
	public DirectorySizeAction(Selection selection, Context uiHost) {
		super(selection);

		this.uiHost = uiHost;

		init();
	}

	@Override
	protected boolean isEnabled(@NotNull Selection selection) {
		if (!super.isEnabled(selection)) {
			return false;
		}
		// With several entries selected the action is enabled even if none is a directory, and
		// perform then skips every plain file.
		if (selection.getCount() > 1) {
			return true;
		}

		FileEntry entry = selection.getEntry();
		// A single selection must be a directory that is not a symlink.
		return entry != null && entry.isDirectory() && !entry.isSymlink();
	}

	@Override
	protected void perform(@NotNull Selection selection, @NotNull final FileItem fileItem) {
		final TaskContext taskContext = selection.getTaskContext();

		final List<DirectorySizeScanner> scanners = new ArrayList<>();
		for (FileEntry entry : (Set<FileEntry>)selection.getEntries()) {
			if (!entry.isDirectory()) {
				continue;
			}
			if (entry.isSymlink()) {
				continue;
			}
			scanners.add(
					new DirectorySizeScanner(
							entry,
							fileItem.resolve(entry)));
		}

		uiHost.runTask("Determine Directory Size", taskContext, (progress, foreman) -> {
			// The loop does not check cancellation itself. Each scan stops its walk early and
			// zeroes its size when canceled.
			for (DirectorySizeScanner scanner : (Iterable<DirectorySizeScanner>) ProgressIterable.of(scanners, progress)) {
				scanner.scan(progress, foreman);
			}

			return (pageContext2) -> {
				IOException ioEx = null;

				for (DirectorySizeScanner scanner : scanners) {
					scanner.applySize();
					// Every scanner's size is applied, but only the first error found in list
					// order is reported.
					if (ioEx == null) {
						ioEx = scanner.error;
					}
				}

				taskContext.refreshEntries();
				taskContext.getControl().redraw();

				if (ioEx != null) {
					MessageDialog dialog = MessageDialog.createError(
							null,
							"Determine Directory Size",
							"Failed to scan all directories.",
							"Details: " + ioEx.getMessage(),
							false,
							uiHost.getPageContext());
					dialog.setParent(taskContext.getControl());
					dialog.show(ShowMode.DEFAULT);
				}
			};
		});
	}

	private final Context uiHost;
}
