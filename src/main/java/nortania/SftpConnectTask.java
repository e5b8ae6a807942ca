/*
 * Runs after the connect dialog's OK: connects on a background task with progress text, then
 * navigates the panel to the remote root, or shows an error dialog if the connection failed.
 */
package nortania;

import java.io.IOException;

class SftpConnectTask extends BaseTask {
	final SftpConnectDialog dialog;
	final TaskContext panel;
	final SftpConnectionOpener opener;

	SftpConnectTask( SftpConnectionOpener opener, SftpConnectDialog dialog, TaskContext panel ) {
		this.opener = opener;
		this.dialog = dialog;
		this.panel = panel;
	}

	@Override
	protected void run() {
		// Reads the connection that okPressed created before this task runs.
		SftpConnection connection = dialog.getConnection();
		opener.context.runTask( "Connect to SFTP-Server", panel, ( progress, monitor ) -> {
			progress.setText( TextUtil.forLabel( "Connecting to " + connection.describe() ) );
			try {
				SelectableItem root = FolderEntry.connect( connection, opener.fileOperations );
				// Both branches return a callback for later, and the error dialog is parented to
				// the panel's shell.
				return args -> panel.navigateTo( root, true );
			} catch( IOException e ) {
				return args -> {
					MessageDialog errorDialog = MessageDialog.createError( "sftpFailure", "Connect to SFTP-server", "Failed to connect to the SFTP-server.", "Error: " + e.getMessage(), false, opener.context.getPageContext() );
					errorDialog.setParent( this.panel.getShell() );
					errorDialog.show( ShowMode.NONE );
				};
			}
		} );
	}
}
