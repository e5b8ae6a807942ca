/*
 * Menu entry that opens a name dialog to save the connection dialog's current settings as a new
 * profile. Its OK handler stores the profile in the dialog's profile store and moves focus to the
 * passphrase field.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

class AddProfileAction extends BaseTask {
	final String host;
	final String user;
	final Set existingNames;
	final SftpConnectDialog dialog;

	AddProfileAction( SftpConnectDialog dialog, String displayName, String host, String user, Set profileNames ) {
		super( displayName );

		this.dialog = dialog;
		this.host = host;
		this.user = user;
		this.existingNames = profileNames;
		// The entry is enabled only when host and user are both non-null, which fillProfileMenu
		// passes from the fields' valid text.
		setEnabled( host != null && user != null );
	}

	@Override
	protected void run() {
		String host = dialog.hostField.getText();
		int port = dialog.portField.getValue();
		String user = dialog.userField.getText();
		Path keyFile = dialog.keyFileField.getPath();
		AddProfileDialog dialog = new AddProfileDialog( this, "Add Profile", "Profile name", "Provide the name of the new profile.", "Name", user + "@" + host + ":" + port, "Add", this.dialog.getPageContext() );
		dialog.open( new AddProfileOkHandler( this, dialog, host, port, user, keyFile ) );
	}
}
