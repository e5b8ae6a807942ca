/*
 * Base rename dialog that picks its title, prompt and field label by whether a directory is
 * renamed, stores its dialog settings under the rename key and uses the task context's control as
 * its parent.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RenameDialog extends RenameFileEditor
{
    protected RenameDialog(boolean isDirectory, @Nullable String name,
        TaskContext taskContext, @NotNull Context context)
    {
        super("Rename", isDirectory ? "Rename directory" : "Rename file",
            isDirectory ? "Enter the new name for the directory." :
                "Enter the new name for the file.",
            isDirectory ? "Directory Name" : "File Name", name, "Rename",
            context);
        setDialogSettings("rename", context.getServices().getSettings());
        setParent(taskContext.getControl());
    }
}
