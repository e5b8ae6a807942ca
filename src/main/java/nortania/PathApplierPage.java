/*
 * POSIX permissions editor whose applier writes the chosen permission bits to a fixed path through
 * the file operations when it runs.
 */
package nortania;

import java.nio.file.Path;

final class PathApplierPage extends PosixPermissionsEditor
{
    private final Path path;
    private final FileOperations operations;

    public PathApplierPage(int attributes, Path path, FileOperations operations)
    {
        super(attributes);
        this.path = path;
        this.operations = operations;
    }

    @Override
    protected Applier createApplier(int attributes)
    {
        return () -> operations.setPermissions(path, attributes);
    }
}
