package nortania;

class DeleteProfileAction extends BaseTask {
	final SftpProfile profile;
	final SftpConnectDialog dialog;

	DeleteProfileAction( SftpConnectDialog dialog, String displayName, SftpProfile profile ) {
		super( displayName );
		this.dialog = dialog;
		this.profile = profile;
		// Disabled when there is no profile. The requireNonNull in execute backs up this check.
		setEnabled( profile != null );
	}

	@Override
	protected void run() {
		dialog.profileStore.remove( Check.notNull( this.profile ) );
	}
}
