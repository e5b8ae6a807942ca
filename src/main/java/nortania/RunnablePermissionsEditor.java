/*
 * POSIX permissions editor whose applier sets the chosen bits on one entry through its folder
 * entry and then runs the completion callback.
 */
package nortania;

final class RunnablePermissionsEditor extends PosixPermissionsEditor
{
    private final FileEntry file;
    private final FolderEntry operation;
    private final Runnable onDone;

    public RunnablePermissionsEditor(int permissionBits, FileEntry file,
        FolderEntry operation, Runnable onDone)
    {
        super(permissionBits);
        this.file = file;
        this.operation = operation;
        this.onDone = onDone;
    }

    @Override
    protected Applier createApplier(int permissionBits)
    {
        return () -> {
            operation.setPermissions(file, permissionBits);
            // The callback runs only if setPermissions returns without throwing.
            onDone.run();
        };
    }
}
