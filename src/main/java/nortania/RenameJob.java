/*
 * Task that, when run, reads the edited name from the dialog, creates a Rename error handler, and
 * queues a Rename task that renames the file in its folder and then refreshes the task context.
 */
package nortania;

class RenameJob extends BaseTask
{
    final RenameOperation owner;
    final RenameFileEditor dialog;
    final TaskContext context;
    final FolderEntry operation;
    final FileEntry file;

    RenameJob(RenameOperation owner, RenameFileEditor dialog,
        TaskContext taskContext, FolderEntry operation, FileEntry file)
    {
        this.owner = owner;
        this.dialog = dialog;
        this.context = taskContext;
        this.operation = operation;
        this.file = file;
    }

    @Override
    protected void run()
    {
        // The name is read once, before the task is queued.
        final String newName = dialog.getEditedName();

        final OperationHandler callbacks = owner.context.createHandler("Rename", context);

        owner.context.runTask("Rename", context,
            (progress, monitor) -> {
                operation.rename(file, newName, callbacks);
                return r -> context.refresh();
            });
    }
}
