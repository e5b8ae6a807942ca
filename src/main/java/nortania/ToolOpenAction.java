/*
 * Launches an external tool configured with a command line. The command's placeholders are filled
 * from the current selection, according to the target types the command declares. The constructor
 * reads those type names once. matchesSelection uses them to decide when the action is enabled.
 * execute gathers the paths on the calling thread, then builds the command, resolves the working
 * directory and starts the process on the executor. Any failure is logged and shown in an error
 * dialog.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a configured tool.
 */
public final class ToolOpenAction extends FilterSupport<Selection> {

    private static final Log LOG = LogFactory.getLogger("tool");

    public static final TargetType FILE_TYPE = new TargetType("file", "File");
    private static final TargetType DIR_TYPE = new TargetType("dir", "Directory");
    public static final TargetType FILE_OR_DIR_TYPE = new TargetType("fileOrDir", "File or Directory");
    public static final TargetType CURRENT_DIR_TYPE = new TargetType("currentDir", "Current Directory");

    /**
     * The four known target types, in a fixed unmodifiable list.
     */
    public static final List TYPES = Collections.unmodifiableList(Arrays.asList(
            FILE_TYPE, DIR_TYPE, FILE_OR_DIR_TYPE, CURRENT_DIR_TYPE));

    private final Tool toolConfig;
    private final Executor executor;
    private final PageContext context;
    /**
     * Type ids read once from the tool's command; both enabling and acceptsFile depend on them.
     */
    private final Set targetTypes;
    private final boolean acceptsFile;

    public ToolOpenAction(Tool toolConfig, @NotNull Selection selection, Executor executor, PageContext context) {
        super(selection);
        this.toolConfig = toolConfig;
        this.executor = executor;
        this.context = context;
        targetTypes = toolConfig.getCommand().getTypeNames();
        boolean fileAccepted = false;
        for (String id : (Set<String>) targetTypes) {
            // A tool accepts files if it declares either the file type or the file-or-directory
            // type.
            if (FILE_TYPE.getId().equals(id) || FILE_OR_DIR_TYPE.getId().equals(id)) {
                fileAccepted = true;
                break;
            }
        }
        acceptsFile = fileAccepted;
        setTitle(toolConfig.getName());
        init();
    }

    @Override
    protected boolean isEnabled(@NotNull Selection selection) {
        if (!super.isEnabled(selection)) {
            return false;
        }
        return matchesSelection(selection);
    }


    protected void execute(@NotNull Selection selection) {
        FileItem fileItem = selection.getFileItem();
        CommandLine command = toolConfig.getCommand();
        FileEntry entry = selection.getEntry();
        // Values are read before handing off to the executor, so the background job sees the
        // selection as it was at invocation.
        Path currentDir = fileItem != null ? fileItem.getPath() : null;
        // path is non-null only when both a file item and an entry exist, so inside the job a
        // non-null path implies non-null entry and currentDir.
        Path path = fileItem == null || entry == null ? null : fileItem.resolve(entry);
        String workingDir = toolConfig.getWorkingDir();

        executor.execute(() -> {
            Map map = new HashMap();
            if (path != null) {
                // For a directory entry the dir placeholder is the entry itself. For a file it is
                // the containing directory: with current dir /work and file a.txt, file and
                // fileOrDir get /work/a.txt, while dir and currentDir get /work.
                if (entry.isDirectory()) {
                    DIR_TYPE.fill(path.toString(), map);
                    FILE_OR_DIR_TYPE.fill(path.toString(), map);
                } else {
                    FILE_TYPE.fill(path.toString(), map);
                    DIR_TYPE.fill(currentDir.toString(), map);
                    FILE_OR_DIR_TYPE.fill(path.toString(), map);
                }
                CURRENT_DIR_TYPE.fill(currentDir.toString(), map);
            } else if (currentDir != null) {
                DIR_TYPE.fill(currentDir.toString(), map);
                FILE_OR_DIR_TYPE.fill(currentDir.toString(), map);
                CURRENT_DIR_TYPE.fill(currentDir.toString(), map);
            }
            // The map becomes the resolver the command uses to replace each type's placeholder.
            Function substitutor = CollectionUtil.toResolver(map);
            List commands;
            try {
                commands = Arrays.asList(command.build(substitutor));
            } catch (IOException e) {
                String originalCommand = command.getCommandLine();
                String parameters = command.getParameters();
                LOG.error("Failed to parse tool command line:\n" + "command: " + originalCommand + "\nparameters: " + parameters, e);
                MessageDialog.showError(null, "Tool " + getTitle(), "Failed to parse the command for the tool.",
                        "The command\n\n" + originalCommand + "\n" + parameters + "\n\n" + "could not be parsed. Details: "
                                + e.getMessage(), false, context);
                // A command that cannot be built stops the launch after the error is logged and
                // shown.
                return;
            }
            Path workingDirectory = null;
            if (workingDir != null) {
                // A configured working directory that cannot be parsed also stops the launch, and
                // the error names the bad value.
                workingDirectory = PathUtil.parseDirectory(workingDir);
                if (workingDirectory == null) {
                    String originalCommand = command.getCommandLine();
                    String parameters = command.getParameters();
                    LOG.error("Invalid working directory:\n" + "command: " + originalCommand + "\nparameters: " + parameters
                            + "\nworking directory: " + workingDir);
                    MessageDialog.showError(null, "Tool " + getTitle(), "Failed to parse the working directory for the tool.",
                            "The command\n\n" + originalCommand + "\n" + parameters + "\n\n"
                                    + "contains the invalid working directory: \n\n" + workingDir, false, context);
                    return;
                }
            }
            // Without a configured working directory, the process runs in the selection's current
            // directory, which may be null.
            if (workingDirectory == null) {
                workingDirectory = currentDir;
            }
            // The joined command line is kept for the log and for the launch error message.
            String allCommands = FileUtil.toCommandLineString(commands);
            try {
                LOG.info("Tool: " + allCommands);
                ProcessLauncher launch = new ProcessLauncher(commands, executor);
                launch.setWorkingDirectory(workingDirectory);
                launch.start();
            } catch (ProcessLaunchException e) {
                LOG.error("Failed to reveal", e);
                MessageDialog.showError(null, "Tool " + getTitle(), "Failed to launch the tool.",
                        "The command\n\n" + allCommands + "\n\n" + "failed to execute. Details: " + e.getMessage(), false,
                        context);
            }
        });
    }

    public boolean isAcceptsFile() {
        return acceptsFile;
    }

    public boolean isEnabledForSelection() {
        return matchesSelection(getSelection());
    }

    /**
     * Each declared type adds its own condition, and all of them must pass. The file type needs a
     * single non-directory entry whose name matches the tool's extension pattern. The dir type
     * rejects a selected non-directory entry. The fileOrDir type rejects multi-selection.
     */
    private boolean matchesSelection(@NotNull Selection selection) {
        FileItem fileItem = selection.getFileItem();
        FileEntry entry = selection.getEntry();
        boolean filtered = false;
        if (targetTypes.contains(FILE_TYPE.getId())) {
            filtered = true;
            if (entry == null || entry.isDirectory()) {
                return false;
            }
            String extension = toolConfig.getExtension();
            String name = entry.getName();
            // On case-insensitive platforms both the pattern and the name are lowercased, so
            // "*.TXT" matches "a.txt".
            if (Platform.isCaseInsensitive()) {
                extension = extension.toLowerCase(Locale.ROOT);
                name = name.toLowerCase(Locale.ROOT);
            }
            if (!FileNamePatterns.matcher(extension).test(name)) {
                return false;
            }
        }
        if (targetTypes.contains(DIR_TYPE.getId())) {
            filtered = true;
            if (entry != null && !entry.isDirectory()) {
                return false;
            }
        }
        if (targetTypes.contains(FILE_OR_DIR_TYPE.getId())) {
            filtered = true;
            if (selection.getCount() > 1) {
                return false;
            }
        }
        if (targetTypes.contains(CURRENT_DIR_TYPE.getId())) {
            filtered = true;
        }
        // A tool that declares none of the known types is always enabled; otherwise a file item
        // must be present.
        return !filtered || fileItem != null;
    }

}
