/*
 * Creates a new directory under the selected location, either on the local file system (FileItem)
 * or through a FolderEntry, after asking the user for a name. execute picks the path by the
 * selection's item type, and both paths share showNameDialog. The creation itself runs inside
 * uiHost.runAsync, then UiThread.asyncExec returns to the UI thread to refresh or navigate. The
 * dialog's boolean decides whether to open the new directory afterwards.
 */
package nortania;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateDirectoryAction extends FilterSupport<Selection> {
	public CreateDirectoryAction(
			AppServices context,
			Selection selection,
			Context uiHost,
			FileOperations fileOperations) {
		super(selection);

		this.context = context;
		this.uiHost = uiHost;
		this.fileOperations = fileOperations;

		// Kept after the field assignments so that init sees them set rather than null.
		init();
	}

	@Override
	protected boolean isEnabled(@NotNull Selection selection) {
		if (!super.isEnabled(selection)) {
			return false;
		}
		SelectableItem item = selection.getItem();
		// Only these two item kinds have a creation path in execute, and any other item disables
		// the action.
		if (item instanceof FileItem || item instanceof FolderEntry) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void execute(@NotNull Selection selection) {
		TaskContext taskContext = selection.getTaskContext();

		SelectableItem item = selection.getItem();
		if (item instanceof FileItem) {
			FileItem fileItem = (FileItem) item;

			createLocalDirectory(taskContext, fileItem);
		} else if (item instanceof FolderEntry) {
			FolderEntry folderEntry = (FolderEntry) item;

			createRemoteDirectory(taskContext, folderEntry);
		}
	}

	private void createLocalDirectory(TaskContext taskContext, FileItem fileItem) {
		// Accepts a name only if Path.resolve can parse it. resolve throws InvalidPathException
		// for names the platform rejects, and nothing is created at this point.
		showNameDialog(taskContext, (Predicate<String>) name -> {
			try {
				fileItem.getPath().resolve(name);
				return true;
			} catch (InvalidPathException ex) {
				return false;
			}
		}, (name, create_open) -> {
			Path newDir = fileItem.getPath().resolve(name);

			uiHost.runAsync(() -> {
				try {
					// Runs off the UI thread. On failure an error dialog is shown, and the refresh
					// and navigation below still run.
					fileOperations.createDirectory(newDir, (Consumer) null);
				} catch (IOException ex) {
					MessageDialog.showError(null, "Create Directory", "Failed to create directory '" + name + "'.", "Details: " + ex.getLocalizedMessage(), false, uiHost.getPageContext());
				}

				// The model update and navigation happen on the UI thread, hence the asyncExec
				// back through uiHost.
				UiThread.asyncExec(() -> {
					// update model
					fileOperations.refresh();

					// When true, navigates into the new directory. Otherwise it stays in the
					// parent and selects the new name there before navigating.
					if (create_open) {
						taskContext.navigateTo(FileItem.forDirectory(newDir), true);
					} else {
						fileItem.select(name);
						taskContext.navigateTo(fileItem, true);
					}
				}, uiHost);
			});
		});
	}

	private void createRemoteDirectory(TaskContext taskContext, FolderEntry folderEntry) {
		// No name checker is used for remote folders, so names go straight to
		// FolderEntry.createDirectory, and a failure is reported by the catch below.
		showNameDialog(taskContext, null, (name, create_open) -> {
			uiHost.runAsync(() -> {
				try {
					// createDirectory may throw an undeclared IOException
					if (false) {
						throw (IOException) null;
					}
					folderEntry.createDirectory(name);
				} catch (final IOException ex) {
					MessageDialog.showError(null, "Create Directory", "Failed to create directory '" + name + "'.", "Details: " + ex.getLocalizedMessage(), false, uiHost.getPageContext());
				}

				UiThread.asyncExec(() -> {
					// update model
					if (create_open) {
						// When opening, navigates to the child entry. Otherwise it refreshes
						// through taskContext rather than fileOperations.
						taskContext.navigateTo(folderEntry.child(name), true);
					} else {
						taskContext.refresh();
					}
				}, uiHost);
			});
		});
	}

	/**
	 * Shared by both creation paths, so they show the same dialog texts, buttons and "createDir"
	 * option key. nameChecker may be null, as in the remote path.
	 */
	private void showNameDialog(TaskContext taskContext, @Nullable Predicate nameChecker, NameInputCallback callback) {
		NameInputDialog.show(
				"Create Directory",
				"Create Directory",
				"Enter the name of the new directory.",
				"Directory Name",
				"Create",
				"Create + Open",
				"createDir", context.getCreateDirectoryOption(),
				taskContext,
				nameChecker,
				uiHost,
				callback);
	}

	private final AppServices context;
	private final Context uiHost;
	private final FileOperations fileOperations;
}
