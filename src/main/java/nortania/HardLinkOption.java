/*
 * Button task for the create-link dialog's hard-link option. Running it asks the dialog to verify
 * the file system and, if that passes, close with a hard link.
 */
package nortania;

class HardLinkOption extends BaseTask {
    final CreateLinkDialog dialog;

    HardLinkOption(CreateLinkDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        dialog.checkSameFileSystem();
    }
}
