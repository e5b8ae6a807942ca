package nortania;

import java.io.IOException;

class SftpConnectTask extends BaseTask {
	final SftpConnectDialog dialog;
	final TaskContext selection;
	final SftpConnectionOpener opener;

	SftpConnectTask( SftpConnectionOpener opener, SftpConnectDialog dialog, TaskContext selection ) {
		this.opener = opener;
		this.dialog = dialog;
		this.selection = selection;
	}

	@Override
	protected void run() {
		SftpConnection connection = dialog.getConnection();
		opener.context.runTask( "Connect to SFTP-Server", selection, (ProgressTask) ( progress, runContext ) -> {
			progress.setText( TextUtil.forLabel( "Connecting to " + connection.describe() ) );
			try {
				SelectableItem root = FolderEntry.connect( connection, opener.progress );
				return args -> selection.navigateTo( root, true );
			} catch( IOException e ) {
				return args -> {
					MessageDialog errorDialog = MessageDialog.createError( "sftpFailure", "Connect to SFTP-server", "Failed to connect to the SFTP-server.", "Error: " + e.getMessage(), false, opener.context.getPageContext() );
					errorDialog.setParent( this.selection.getShell() );
					errorDialog.show( ShowMode.NONE );
				};
			}
		} );
	}
}
