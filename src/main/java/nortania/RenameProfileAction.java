/*
 * Menu entry that opens a name dialog prefilled with the selected profile's name. Its OK handler
 * swaps the profile for a renamed copy.
 */
package nortania;

import java.util.Set;

class RenameProfileAction extends BaseTask {
	final SftpProfile profile;
	final Set existingNames;
	final SftpConnectDialog dialog;

	RenameProfileAction( SftpConnectDialog dialog, String text, SftpProfile profile, Set profileNames ) {
		super( text );
		this.dialog = dialog;
		this.profile = profile;
		// Holds the names of all stored profiles, used by the dialog to reject names already
		// taken.
		this.existingNames = profileNames;
	}

	@Override
	protected void run() {
		RenameProfileDialog dialog = new RenameProfileDialog(this, "Rename Profile", "Profile name", "Provide the new name of the profile.", "Name", profile.name, "Rename", this.dialog.getPageContext() );
		dialog.open( new RenameProfileOkHandler( this, dialog ) );
	}
}
