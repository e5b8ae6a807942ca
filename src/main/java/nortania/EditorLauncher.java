/*
 * Opens files for editing in one of two ways. It either launches an external editor chosen by file
 * name from the editor mappings or, when no command is given, opens the file as a document inside
 * the application. Building and launching the process and loading the document run on the supplied
 * executor. The document is created back on the UI thread through UiThread.asyncExec. A loaded
 * document's change callback notifies fileOperations and refreshes it.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditorLauncher {
	public EditorLauncher(@NotNull DocumentRegistry documents, @NotNull EditorMappings editorMappings, @NotNull FileOperations fileOperations, @NotNull Executor executor) {
		this.editorMapper = editorMappings;
		this.fileOperations = fileOperations;
		this.executor = executor;

		this.documents = documents;
	}

	public void openFile(Path path, Context uiHost, PageContext pageContext, @Nullable Runnable postOpen) {
		String fileName = PathUtil.getName(path);
		// Mapping lookups match file names case-sensitively unless the platform is
		// case-insensitive.
		boolean isCaseSensitive = !Platform.isCaseInsensitive();
		List execModels = editorMapper.findEditors(fileName, isCaseSensitive);

		if (execModels.isEmpty()) {
			MessageDialog.createError(
					null,
					"Editor",
					"No editor found for the file '" + fileName + "'.",
					"There was no editor mapping available for that file.",
					false,
					pageContext).show(ShowMode.DEFAULT);
			return;
		}

		// When several mappings match, the first one is used.
		CommandLine execModel = (CommandLine) CollectionUtil.first(execModels);
		openWithEditor(execModel, path, uiHost, pageContext, postOpen);
	}

	public void openWithEditor(@Nullable CommandLine editorCommand, Path path, Context uiHost, PageContext pageContext, @Nullable Runnable postOpen) {
		// A null command opens the file inside the application instead of starting a process.
		if (editorCommand == null) {
			openDocument(path, uiHost, postOpen);
			return;
		}
		executor.execute(() -> {
			HashMap parameters = new HashMap();
			// The file path is stored in the parameter map under the mapping's file parameter, and
			// build resolves the command's parameters through that map. A parse failure shows up
			// as IOException.
			EditorMappings.FILE_PARAMETER.fill(path.toString(), parameters);
			Function mapper = CollectionUtil.toResolver(parameters);

			List args;
			try {
				args = Arrays.asList(editorCommand.build(mapper));
			} catch (IOException e) {
				String command = editorCommand.getCommandLine();
				String params = editorCommand.getParameters();
				logger.error("Failed to parse editor command line:\ncommand: " + command + "\nparameters: " + params, e);
				MessageDialog.showError(null, "Edit", "Failed to parse the command to open the editor.", "The command\n\n" + command + "\n" + params + "\n\nCould not be parsed. Details: " + e.getMessage(), false, pageContext);
				return;
			}

			String quoted = FileUtil.toCommandLineString(args);
			try {
				logger.info("Invoking editor: " + quoted);
				ProcessLauncher launcher = new ProcessLauncher(args, executor);
				// The editor process gets the file's directory as its working directory.
				// Path.getParent returns null when the path has no parent component.
				launcher.setWorkingDirectory(path.getParent());
				launcher.start();
			} catch (ProcessLaunchException e) {
				logger.error("Failed to open editor", e);
				MessageDialog.showError(null, "Edit", "Failed to open the editor.", "The command\n\n" + quoted + "\n\nfailed to execute. Details: " + e.getMessage(), false, pageContext);
			}
		});
	}

	private void openDocument(Path path, Context uiHost, @Nullable Runnable postOpen) {
		Document existingDocument = Document.find(path, documents);
		// A document already open for this path is activated rather than loaded again, and
		// postOpen runs right away on the calling thread.
		if (existingDocument != null) {
			existingDocument.activate();
			if (postOpen != null) {
				postOpen.run();
			}
			return;
		}
		executor.execute(() -> {
			Pair parsed;
			try {
				// Loading runs on the executor. The consumer passed to load reports the path to
				// fileOperations and refreshes it.
				parsed = DocumentContent.load(path, (Consumer<Path>) changed -> {
					fileOperations.fileChanged(path);
					fileOperations.refresh();
				});
			} catch (IOException ioEx) {
				logger.error("Failed to read " + path, ioEx);
				return;
			}
			// The Document is built from the loaded pair and opened on the UI thread, and postOpen
			// runs only after it opens.
			UiThread.asyncExec(() -> {
				Document document = new Document((DocumentContent) parsed.first, (List) parsed.second, documents);
				document.open();
				if (postOpen != null) {
					postOpen.run();
				}
			}, uiHost);
		});
	}

	private final EditorMappings editorMapper;
	private final FileOperations fileOperations;
	private final Executor executor;

	private final DocumentRegistry documents;

	private static final Log logger = LogFactory.getLogger("filemanager.edit");
}
