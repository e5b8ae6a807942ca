/*
 * Rename dialog for an entry at a known path. For files only, not directories, it passes the name
 * to MoveFileDialog.selectBaseName. A name is accepted only if the inherited check passes, it
 * differs from the current name, it holds no separator, and it does not resolve to the same file.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

class RenameFileDialog extends RenameDialog
{
    final FileEntry file;
    final Path path;

    RenameFileDialog(RenameOperation owner, boolean isDirectory, String name,
        TaskContext taskContext, Context context, FileEntry file, Path path)
    {
        super(isDirectory, name, taskContext, context);
        this.file = file;
        this.path = path;
    }

    @Override
    protected void fillEditor(String name, TextFieldEditor editor)
    {
        super.fillEditor(name, editor);
        if (!file.isDirectory())
        {
            MoveFileDialog.selectBaseName(name, 0, editor);
        }
    }

    @Override
    protected boolean isValidPath(String editedName)
    {
        if (!super.isValidPath(editedName))
        {
            return false;
        }
        else if (Objects.equals(editedName, file.getName()))
        {
            return false;
        }
        else if (editedName.contains(File.separator))
        {
            return false;
        }
        else if (editedName.equalsIgnoreCase(file.getName()))
        {
            // A change of case only is accepted, even where the file system sees both names as one
            // file.
            return true;
        }
        try
        {
            return !Files.isSameFile(path, path.resolveSibling(editedName));
        }
        catch (IOException e)
        {
            // If the identity check fails, for example because the target does not exist, the name
            // is accepted.
            return true;
        }
    }
}
