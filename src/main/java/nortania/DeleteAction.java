/*
 * Permanently deletes the selected entries after a confirmation, either for local files (FileItem)
 * or through a FolderEntry. execute builds the confirmation text from the marked set and passes a
 * runnable that starts the matching delete as a background task via uiHost.runTask. The task
 * returns a callback that refreshes afterwards. showDeleteConfirmation is public and static,
 * usable without an instance, and takes its default button from a boolean property.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;

import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeleteAction extends FilterSupport<Selection> {
	/**
	 * The dialog is marked dangerous, and deleteCode is wrapped in a RunnableAction and handed to
	 * the dialog to run.
	 */
	public static void showDeleteConfirmation(String message, @Nullable Control dialogParent, PageContext pageContext, Runnable deleteCode) {
		// When true, which is the property's default, Cancel is the default button, as the
		// property's description states.
		boolean deleteDefaultIsCancel = deletePhysicalSafeProp.getValue();
		ConfirmationDialog dialog = new ConfirmationDialog(null, "Delete", message, "After deleting it is hard to recover the files!", "Delete Permanently", deleteDefaultIsCancel, pageContext);
		dialog.setDangerous();
		dialog.setParent(dialogParent);
		dialog.open(new RunnableAction(deleteCode));
	}

	public DeleteAction(Selection selection, Context uiHost, FileOperations fileOperations) {
		super(selection);

		this.uiHost = uiHost;
		this.fileOperations = fileOperations;

		init();
	}

	@Override
	protected boolean isEnabled(@NotNull Selection selection) {
		if (!super.isEnabled(selection)) {
			return false;
		}
		int count = selection.getCount();
		// An empty selection disables the action, and execute also returns early when the marked
		// set is empty.
		if (count == 0) {
			return false;
		}

		SelectableItem item = selection.getItem();
		if (item instanceof FileItem || item instanceof FolderEntry) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void execute(@NotNull Selection selection) {
		TaskContext taskContext = selection.getTaskContext();
		final Set marked = selection.getEntries();
		if (marked.isEmpty()) {
			return;
		}

		SelectableItem item = selection.getItem();
		if (item instanceof FileItem) {
			FileItem fileItem = (FileItem)item;

			confirmDelete(taskContext, marked, () -> deleteLocal(taskContext, marked, fileItem));
		} else if (item instanceof FolderEntry) {
			FolderEntry folderEntry = (FolderEntry)item;

			confirmDelete(taskContext, marked, () -> deleteRemote(taskContext, marked, folderEntry));
		}
	}

	private void deleteLocal(TaskContext taskContext, final Set marked, FileItem fileItem) {
		final OperationHandler entryIterable = uiHost.createHandler("Delete", taskContext);
		// The worker deletes with progress and cancel monitoring, then returns a callback that is
		// run afterwards with a page context and refreshes fileOperations.
		uiHost.runTask("Delete", taskContext, (progress, foreman) -> {
			fileItem.delete(marked, fileOperations, entryIterable, progress, foreman);

			return (pageContext2) -> fileOperations.refresh();
		});
	}

	private void deleteRemote(TaskContext taskContext, final Set marked, FolderEntry folderEntry) {
		final OperationHandler entryIterable = uiHost.createHandler("Delete", taskContext);
		uiHost.runTask("Delete", taskContext, (progress, foreman) -> {
			folderEntry.delete(marked, entryIterable, progress, foreman);

			// Remote deletions refresh the task context instead of the local file operations
			// model.
			return (pageContext2) -> taskContext.refresh();
		});
	}

	private void confirmDelete(TaskContext taskContext, final Set marked, final Runnable deleteCode) {
		String text;
		// One entry gives text that names it and says "file" or "directory". For more entries it
		// only counts them and calls them all files, so 3 entries give "Really delete 3 files?".
		// The cast requires the marked set to hold FileEntry objects.
		if (marked.size() == 1) {
			FileEntry entry = (FileEntry) CollectionUtil.first(marked);
			text = "Really delete " + (entry.isDirectory() ? "directory" : "file") + " '" + entry.getName() + "'?";
		} else {
			text = "Really delete " + marked.size() + " files?";
		}

		showDeleteConfirmation(text, taskContext.getControl(), uiHost.getPageContext(), deleteCode);
	}

	private final Context uiHost;
	private final FileOperations fileOperations;

	/**
	 * Static, so one property instance serves every DeleteAction and the static confirmation
	 * method.
	 */
	private static final BooleanProperty deletePhysicalSafeProp = new DeleteSafeProperty();
}
