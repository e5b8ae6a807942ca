/*
 * Moves the selected entries to the system trash. perform maps the selection to resolved paths and
 * asks for confirmation. On confirmation it runs trashAll as a background task, which trashes the
 * paths one by one and stops on cancel or at the first failure, then refreshes the file model. The
 * confirmation and per-path trashing are public static helpers that need no instance. The action
 * is enabled only if trash support was reported at construction.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoveToTrashAction extends AbstractSelectionAction {
	public static void showMoveToTrashConfirmation(Set paths, boolean isDir, @Nullable Control dialogParent, Settings settings, PageContext pageContext, Runnable deleteCode) {
		// A non-null singlePath selects singular wording with isDir. Otherwise the set size is
		// used, so 4 paths give "Move 4 files/directories to trash?".
		Path singlePath = (Path) CollectionUtil.getSingle(paths);
		String title;
		if (singlePath != null) {
			title = "Move " + (isDir ? "directory" : "file") + " '" + singlePath.getFileName() + "' to trash?";
		} else {
			title = "Move " + paths.size() + " files/directories to trash?";
		}

		// The settings and the "deleteToTrash" key are passed to ConfirmationDialog.confirm along
		// with deleteCode.
		ConfirmationDialog.confirm(
				null,
				"Delete",
				title,
				"Deleting to trash should allow you to restore the files.",
				"Move to Trash",
				settings,
				"deleteToTrash",
				dialogParent,
				pageContext,
				deleteCode);
	}

	/**
	 * @return true: continue; false: error occurred
	 */
	public static boolean moveToTrash(Path path, FileOperations fileOperations, PageContext pageContext) {
		try {
			// moveToTrash may throw an undeclared IOException
			if (false) {
				throw (IOException) null;
			}
			// On failure the error is logged and a warning shown, and false is returned so the
			// caller can stop the batch.
			fileOperations.moveToTrash(path);
			return true;
		} catch (IOException ex) {
			logger.error("Failed to trash " + path, ex);
			MessageDialog.showWarning(null, "Delete", "Failed to move " + PathUtil.format(path) + " to trash.", "Details: " + ex.getMessage(), false, pageContext);
			return false;
		}
	}

	public MoveToTrashAction(Selection selection, Context uiHost, Settings settings, FileOperations fileOperations) {
		super(selection);

		this.uiHost = uiHost;
		this.settings = settings;
		this.fileOperations = fileOperations;
		// Trash support is checked once here and cached for isEnabled.
		trashEnabled = Trash.isSupported();

		init();
	}

	@Override
	protected boolean isEnabled(@NotNull Selection selection) {
		if (!super.isEnabled(selection)) {
			return false;
		}
		int count = selection.getCount();
		if (count <= 0) {
			return false;
		}
		return trashEnabled;
	}

	@Override
	protected void perform(@NotNull Selection selection, @NotNull FileItem fileItem) {
		TaskContext taskContext = selection.getTaskContext();
		final Set selected = selection.getEntries();
		if (selected.isEmpty()) {
			return;
		}

		FileEntry singleEntry = (FileEntry) CollectionUtil.getSingle(selected);
		// Paths are collected into a HashSet, so trashAll does not follow the selection order.
		final Set paths = (Set) CollectionUtil.map(selected, (Function<FileEntry, Path>) fileEntry -> fileItem.resolve(fileEntry), new HashSet());

		final PageContext pageContext = uiHost.getPageContext();

		showMoveToTrashConfirmation(
				paths,
				singleEntry != null ? singleEntry.isDirectory() : false,
				taskContext.getControl(),
				settings,
				pageContext,
				(Runnable) () -> uiHost.runTask(
						"Delete to Trash",
						taskContext,
						(progress, canceler) -> trashAll(paths, progress, canceler, pageContext)));
	}

	@NotNull
	private TaskResult trashAll(final Set paths, Progress progress, CancelMonitor canceler, PageContext pageContext) {
		ProgressIterable iterable = new ProgressIterable(paths, progress);
		for (Path path : (Iterable<Path>) iterable) {
			// Cancellation is checked before each path. Paths already trashed stay trashed.
			if (canceler.isCanceled()) {
				break;
			}

			if (!moveToTrash(path, fileOperations, pageContext)) {
				break;
			}
		}

		// The refresh callback is returned whether the loop completed, was canceled or stopped on
		// a failure.
		TaskResult finish = pageContext2 -> fileOperations.refresh();

		return finish;
	}

	private final Context uiHost;
	private final Settings settings;
	private final FileOperations fileOperations;
	private final boolean trashEnabled;

	private static final Log logger = LogFactory.getLogger("deleteToTrash");
}
