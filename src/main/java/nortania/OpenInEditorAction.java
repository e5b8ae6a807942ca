/*
 * Opens the single selected file with the editor that EditorLauncher picks by file name.
 * Directories and selections without an entry disable the action.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class OpenInEditorAction extends AbstractSelectionAction {
	public OpenInEditorAction(
			EditorLauncher editorLauncher,
			Selection selection,
			Context uiHost) {
		super(selection);

		this.editorLauncher = editorLauncher;
		this.uiHost = uiHost;

		init();
	}

	@Override
	protected boolean isEnabled(@NotNull Selection selection) {
		if (!super.isEnabled(selection)) {
			return false;
		}
		FileEntry item = selection.getEntry();
		if (item == null) {
			return false;
		}
		return !item.isDirectory();
	}

	@Override
	protected void perform(@NotNull Selection selection, @NotNull FileItem fileItem) {
		FileEntry item = selection.getEntry();
		// The same guard as isEnabled, so perform does nothing for a directory or a missing entry.
		if (item == null || item.isDirectory()) {
			return;
		}

		// The entry is resolved against the FileItem to get the path passed to the launcher.
		Path path = fileItem.resolve(item);
		editorLauncher.openFile(path, uiHost, uiHost.getPageContext(), null);
	}

	private final EditorLauncher editorLauncher;
	private final Context uiHost;
}
