/*
 * Rename dialog that rejects a new name containing any control character below a space, or one
 * identical to the entry's current name; any other name is accepted.
 */
package nortania;

import java.util.Objects;

class FileNameEditor extends RenameDialog
{
    final FileEntry file;

    FileNameEditor(RenameOperation owner, boolean isDirectory, String name,
        TaskContext taskContext, Context context, FileEntry file)
    {
        super(isDirectory, name, taskContext, context);
        this.file = file;
    }

    @Override
    protected boolean isValidPath(String editedName)
    {
        for (int i = 0; i < editedName.length(); ++i)
        {
            if (editedName.charAt(i) < ' ')
            {
                return false;
            }
        }
        // The comparison is case-sensitive, so a change of case only passes.
        if (Objects.equals(editedName, file.getName()))
        {
            return false;
        }
        return true;
    }
}
