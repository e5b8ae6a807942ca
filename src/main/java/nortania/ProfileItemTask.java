/*
 * A menu command that loads a saved SFTP profile into the connect dialog.
 */
package nortania;

/**
 * A profile in the Profiles menu of the connect dialog: choosing it fills the fields with it.
 */
final class ProfileItemTask extends BaseTask {
  private final SftpConnectDialog dialog;
  private final SftpProfile profile;

  ProfileItemTask( SftpConnectDialog dialog, String name, SftpProfile profile ) {
    super( name );
    this.dialog = dialog;
    this.profile = profile;
  }

  @Override
  protected void run() {
    dialog.loadProfile( profile );
    // Focus moves to the passphrase field once the profile's values are in place.
    dialog.passphraseField.setFocus();
  }
}
