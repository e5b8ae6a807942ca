package nortania;

import java.io.IOException;

class SftpConnectTask extends ActionBase {
	final SftpConnectDialog dialog;
	final TaskContext selection;
	final SftpConnectionOpener opener;

	SftpConnectTask( SftpConnectionOpener opener, SftpConnectDialog dialog, TaskContext selection ) {
		this.opener = opener;
		this.dialog = dialog;
		this.selection = selection;
	}

	@Override
	protected void apply() {
		SftpConnection connection = dialog.getConnection();
		TransferOptions options = opener.context.getOptions( "SFTP", (TaskContext)null );
		opener.context.runTask( "Connect to SFTP-Server", selection, (ProgressTask) ( progress, runContext ) -> {
			progress.setText( Texts.format( "Connecting to " + connection.describe() ) );
			try {
				SelectableItem root = FolderEntry.connect( connection, opener.progress, opener.supplier, options );
				return args -> selection.open( root, true );
			} catch( IOException e ) {
				return args -> {
					ErrorDialog errorDialog = Dialogs.error( "sftpFailure", "Connect to SFTP-server", "Failed to connect to the SFTP-server.", "Error: " + e.getMessage(), false, opener.context.getPageContext(), new DialogOption[0] );
					errorDialog.setParent( this.selection.getShell() );
					errorDialog.setHandler( handler );
				};
			}
		} );
	}
}
