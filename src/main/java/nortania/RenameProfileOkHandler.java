/*
 * OK handler for the rename dialog. It replaces the old profile with a copy carrying the edited
 * name and the same connection details.
 */
package nortania;

class RenameProfileOkHandler extends BaseTask {
	final RenameProfileDialog dialog;
	final RenameProfileAction action;

	RenameProfileOkHandler( RenameProfileAction action, RenameProfileDialog dialog ) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	protected void run() {
		// The old entry is removed before the renamed copy is added, so the store keeps one entry
		// for the profile.
		action.dialog.profileStore.remove( action.profile );
		String name = dialog.getEditedName();
		action.dialog.profileStore.add( new SftpProfile( name, action.profile.host, action.profile.port, action.profile.user, action.profile.keyFile ) );
		action.dialog.passphraseField.setFocus();
	}
}
