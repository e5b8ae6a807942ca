/*
 * Rename command for a selection. It is enabled for a folder entry with a selected entry, or for a
 * file item with at least one selected entry, and it picks a dialog and job from the selection.
 * Several entries go to a multi-rename dialog, one entry in a file item goes to a path-checking
 * rename dialog, and an entry in a folder entry goes to a name-only dialog. moveFile renames a
 * path with overwrite handling, and isSameFile lets it send a case-only rename through a temporary
 * name.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RenameOperation extends FilterSupport<Selection>
{
    final Context context;
    final FileOperations fileOps;
    private final Context taskQueue;
    /**
     * Package-visible and not set here; whatever it holds when renameMultiple runs is passed to
     * the multi-rename dialog.
     */
    RenameTask renameTask;

    public RenameOperation(Selection selection, Context context,
        FileOperations fileOps, Context taskQueue)
    {
        super(selection);
        this.context = context;
        this.fileOps = fileOps;
        this.taskQueue = taskQueue;
        init();
    }

    @Override
    protected boolean isEnabled(@NotNull Selection selection)
    {
        if (!super.isEnabled(selection))
        {
            return false;
        }

        SelectableItem item = selection.getItem();
        if (item instanceof FolderEntry)
        {
            return selection.getEntry() != null;
        }
        else if (item instanceof FileItem)
        {
            return selection.getCount() > 0;
        }
        return false;
    }

    protected void execute(@NotNull Selection selection)
    {
        TaskContext context = selection.getTaskContext();

        SelectableItem item = selection.getItem();
        if (item instanceof FileItem)
        {
            FileItem fileItem = (FileItem)item;
            Set children = selection.getEntries();
            // Only more than one entry takes the multi-rename path; a single entry is renamed
            // through its resolved path, and an empty set with no entry does nothing.
            if (children.size() > 1)
            {
                renameMultiple(children, fileItem, context);
            }
            else
            {
                FileEntry fileEntry = selection.getEntry();
                if (fileEntry != null)
                {
                    renameFileEntry(fileEntry, fileItem, context,
                        fileEntry.getName());
                }
            }
        }
        else if (item instanceof FolderEntry)
        {
            FolderEntry folderEntry = (FolderEntry)item;
            FileEntry fileEntry = selection.getEntry();
            if (fileEntry != null)
            {
                renameItem(fileEntry, folderEntry, context);
            }
        }
    }

    private void renameItem(FileEntry fileEntry, FolderEntry folderEntry,
        TaskContext taskContext)
    {
        final RenameFileEditor dialog = new FileNameEditor(this,
            fileEntry.isDirectory(), fileEntry.getName(), taskContext, context, fileEntry);

        dialog.open(new RenameJob(this, dialog, taskContext, folderEntry, fileEntry));
    }

    private void renameFileEntry(FileEntry fileEntry, FileItem fileItem,
        TaskContext taskContext, String name)
    {
        Path oldPath = fileItem.resolve(fileEntry);
        final RenameFileEditor dialog = new RenameFileDialog(this,
            fileEntry.isDirectory(), name, taskContext,
            context, fileEntry, oldPath);

        dialog.open(new RenamePathJob(this, dialog, oldPath, taskContext, fileEntry, fileItem));
    }

    private void renameMultiple(Set children, FileItem fileItem,
        TaskContext taskContext)
    {
        final MultiRename rename = new MultiRename(children, fileItem.getDirectory(),
            renameTask, taskQueue);

        rename.setDialogSettings("renameMultiple", context.getServices().getSettings());
        rename.setParent(taskContext.getControl());

        rename.open(new RenameMultipleJob(this, rename, taskContext, fileItem));
    }

    boolean moveFile(Path oldPath, Path newPath, OperationHandler callbacks,
        boolean force)
    {
        FileItem.LOG.debug("renaming " + oldPath + " to " + newPath);
        // This case is handled first because the existence check below would take the source for
        // the target.
        if (isSameFile(oldPath, newPath))
        {
            // Target equals source: move through a temporary name first.
            try
            {
                final String prefix = oldPath.getFileName() + "-rename-";
                final Path path;
                try
                {
                    // The temp file is made in the target's directory and then replaced by the
                    // source, so the second move is a plain rename to the new name.
                    path = Files.createTempFile(newPath.getParent(), prefix,
                        null);
                }
                catch (AccessDeniedException e)
                {
                    // Where no file can be created there, a random hex suffix names the
                    // intermediate path, and the source is moved to it without creating anything
                    // first.
                    final Path tempPath = oldPath.resolveSibling(prefix +
                        Long.toHexString(new Random().nextLong()));
                    fileOps.move(oldPath, tempPath);
                    fileOps.move(tempPath, newPath);
                    return true;
                }
                // REPLACE_EXISTING is needed because createTempFile has already made an empty file
                // at that name.
                fileOps.move(oldPath, path, StandardCopyOption.REPLACE_EXISTING);
                fileOps.move(path, newPath);
                return true;
            }
            catch (IOException e)
            {
                FileItem.LOG.error("failed to rename " + oldPath + " to " +
                    newPath, e);
                callbacks.handleError(oldPath, newPath, e);
            }
            return false;
        }

        final List<CopyOption> copyOptions = new ArrayList<>(2);
        copyOptions.add(StandardCopyOption.ATOMIC_MOVE);
        if (Files.exists(newPath, LinkOption.NOFOLLOW_LINKS))
        {
            // Files.isDirectory follows links here, so a link to a directory is refused as well.
            if (Files.isDirectory(newPath))
            {
                callbacks.targetIsDirectory(oldPath, newPath);
                return false;
            }
            else if (force)
            {
                // With force, only an OK answer goes on; SKIP returns true without moving
                // anything, and any other answer returns false.
                Answer response = callbacks.askOverwrite(
                    oldPath, newPath);
                if (response != Answer.OK)
                {
                    return response == Answer.SKIP;
                }
            }
            else
            {
                // Without force, a refused confirmation leaves both files untouched.
                if (!callbacks.confirmOverwrite(oldPath, newPath))
                {
                    return false;
                }
            }
            try
            {
                // The existing target is removed before the move, so if the move then fails, the
                // old target is gone and the source stays at oldPath.
                new FileDeleter(fileOps).delete(newPath);
            }
            catch (IOException e)
            {
                FileItem.LOG.error("failed to delete " + oldPath + " to " +
                    newPath, e);
                callbacks.handleError(newPath, e);
                return false;
            }
        }

        try
        {
            // Example: a/x.txt to a/y.txt with no y.txt present skips the checks above, moves
            // atomically and returns true.
            fileOps.move(oldPath,newPath, copyOptions.toArray(
                new CopyOption[0]));
            return true;
        }
        catch (IOException e)
        {
            FileItem.LOG.error("failed to rename " + oldPath + " to " +
                newPath, e);
            callbacks.handleError(oldPath, newPath, e);
            return false;
        }
    }

    /**
     * True for equal paths, and for names that differ in case only where the file system takes
     * both for the one entry; such a target is the source itself and must not be deleted first.
     */
    static boolean isSameFile(Path oldPath, Path newPath)
    {
        if (newPath.equals(oldPath))
        {
            return true;
        }
        try
        {
            // The entries themselves are compared, not where a link leads.
            Object key = Files.readAttributes(oldPath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).fileKey();
            // A null file key, which some file systems return, gives false. Example: A.txt and
            // a.txt with equal keys give true, while names that differ beyond case give false even
            // when they are hard links to one file.
            return newPath.toString().equalsIgnoreCase(oldPath.toString()) && key != null
                && key.equals(Files.readAttributes(newPath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).fileKey());
        }
        catch (IOException e)
        {
            // A missing source or target, or any read failure, counts as a different file.
            return false;
        }
    }
}
