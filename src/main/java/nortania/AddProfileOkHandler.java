/*
 * OK handler for the add-profile dialog. It pairs the entered name with the values captured when
 * the dialog opened, stores the resulting profile, and returns focus to the passphrase field.
 */
package nortania;

import java.nio.file.Path;

class AddProfileOkHandler extends BaseTask {
	final AddProfileDialog dialog;
	final String host;
	final int port;
	final String user;
	final Path keyFile;
	final AddProfileAction action;

	AddProfileOkHandler( AddProfileAction action, AddProfileDialog dialog, String host, int port, String user, Path keyFile ) {
		this.action = action;
		this.dialog = dialog;
		this.host = host;
		this.port = port;
		this.user = user;
		this.keyFile = keyFile;
	}

	@Override
	protected void run() {
		String name = dialog.getEditedName();
		// Host, port, user and key file are the values read when the dialog opened, not the values
		// in the fields now.
		action.dialog.profileStore.add( new SftpProfile( name, host, port, user, keyFile ) );
		action.dialog.passphraseField.setFocus();
	}
}
