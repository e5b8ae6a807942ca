/*
 * Asks for a file name under the selected local directory and creates an empty file there off the
 * UI thread. Back on the UI thread it optionally opens the file in an editor, then selects it and
 * refreshes the file model. The name check only verifies that the name resolves as a path.
 */
package nortania;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class CreateFileAction extends AbstractSelectionAction {
	public CreateFileAction(
			EditorLauncher editorLauncher, AppServices context, Selection selection, Context uiHost, FileOperations fileOperations) {
		super(selection);

		this.editorLauncher = editorLauncher;
		this.context = context;
		this.uiHost = uiHost;
		this.fileOperations = fileOperations;

		init();
	}

	@Override
	protected void perform(@NotNull Selection selection, @NotNull FileItem fileItem) {
		TaskContext taskContext = selection.getTaskContext();
		final Path path = fileItem.getPath();
		NameInputDialog.show(
				"Create File",
				"Create File",
				"Enter the name of the new file.",
				"File Name",
				"Create",
				"Create + Edit",
				"createFile", context.getCreateFileOption(),
				taskContext, (Predicate<String>) name -> {
					try {
						path.resolve(name);
						return true;
					} catch (InvalidPathException ex) {
						return false;
					}
				},
				uiHost, (name, open_edit) -> {
					final Path newFile = path.resolve(name);

					uiHost.runAsync(() -> {
						try {
							// The returned handle is closed at once, so the file is created empty
							// and nothing stays open.
							fileOperations.createFile(newFile).close();
						} catch (IOException ex) {
							MessageDialog.showError(null, "Create File", "Creating the file '" + name + "' failed.", "Details: " + ex.getLocalizedMessage(), false, uiHost.getPageContext());
						}

						UiThread.asyncExec(() -> {
							// Runs on the UI thread after the creation attempt. With "Create +
							// Edit" the new path goes to EditorLauncher.openFile, which picks the
							// editor by file name.
							if (open_edit) {
								editorLauncher.openFile(newFile, uiHost, uiHost.getPageContext(), null);
							}

							fileItem.select(name);

							fileOperations.refresh();
						}, uiHost);
					});
				});
	}

	private final EditorLauncher editorLauncher;
	private final AppServices context;
	private final Context uiHost;
	private final FileOperations fileOperations;
}
