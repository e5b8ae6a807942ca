/*
 * Covers connecting a panel to the SFTP server through the connect dialog and browsing what it
 * serves. Logging in works with a password or with a key file whose public half the fixture's
 * server reads from authorized_keys. Profiles in the dialog are driven through the menu of its
 * Profiles button and checked in the profile store. Failed or refused connections must leave the
 * panel as it was, or keep Connect disabled.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Connect to SFTP-Server with its profiles, and browsing the server.
 */
class SftpConnectTest extends SftpFixture {
  @Test
  void connectShowsTheServerWhoseDirectoriesAndLinksOpen() throws Exception {
    Files.createDirectories( served.resolve( "docs/sub" ) );
    // The link target is the relative path "docs", so opening the link must end in /docs.
    Files.createSymbolicLink( served.resolve( "link" ), Path.of( "docs" ) );
    start();
    connect();
    // The server root is listed without a ".." entry, while the subdirectory below starts with
    // one.
    assertEquals( List.of( "docs", "link" ), names() );
    cursorTo( "docs" );
    menu( "File", "Open" );
    assertEquals( List.of( "..", "sub" ), names() );
    cursorTo( ".." );
    menu( "File", "Open" );
    assertEquals( "/", panel().getItem().getPath().toString() );
    cursorTo( "link" );
    menu( "File", "Open" );
    // Opening a link finishes later than opening a directory, so this waits for the path to become
    // /docs rather than asserting at once.
    waitFor( () -> panel().getItem().getPath().toString().equals( "/docs" ) );
  }

  @Test
  void aKeyFileLogsIn() throws Exception {
    // A fresh 2048-bit RSA pair; the public key goes to the authorized_keys file the fixture gave
    // the server, and the private key is written to id with no passphrase.
    KeyPair key = KeyUtils.generateKeyPair( "ssh-rsa", 2048 );
    try( OutputStream out = Files.newOutputStream( temp.resolve( "authorized_keys" ) ) ) {
      OpenSSHKeyPairResourceWriter.INSTANCE.writePublicKey( key.getPublic(), "user", out );
    }
    try( OutputStream out = Files.newOutputStream( temp.resolve( "id" ) ) ) {
      OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey( key, "user", null, out );
    }
    start();
    // The password is empty, so only the key file can log in.
    press( connectDialog( temp.resolve( "id" ).toString(), "" ), "Connect" );
    waitFor( () -> panel().getItem() instanceof FolderEntry );
  }

  @Test
  void profilesAreAddedChosenRenamedAndDeleted() {
    start();
    Shell dialog = connectDialog( "", "" );
    choose( dialog, "Add..." );
    Shell name = dialog( "Add Profile" );
    type( name, "null" );
    press( name, "Add" );
    Text host = find( dialog, Text.class ).get( 0 );
    host.setText( "other" );
    choose( dialog, "null" );
    assertEquals( "127.0.0.1", host.getText() );
    choose( dialog, "Rename..." );
    name = dialog( "Rename Profile" );
    type( name, "ours" );
    press( name, "Rename" );
    assertEquals( "ours", services.getProfileStore().getAll().get( 0 ).name );
    choose( dialog, "Delete" );
    assertTrue( services.getProfileStore().getAll().isEmpty() );
  }

  /**
   * Presses the Profiles button, then fires the selection listeners of the menu item with exactly
   * this text, as a click would; if no item matches, orElseThrow fails the test. flush() runs the
   * dialogs and updates this causes.
   */
  private static void choose( Shell dialog, String entry ) {
    press( dialog, "Profiles" );
    Arrays.stream( button( dialog, "Profiles" ).getMenu().getItems() ).filter( item -> item.getText().equals( entry ) ).findFirst()
          .orElseThrow().notifyListeners( SWT.Selection, new Event() );
    flush();
  }

  @Test
  void aWrongPasswordShowsTheError() {
    start();
    Shell dialog = connectDialog( "", "wrong" );
    // Before any attempt to connect, the port spinner carries no tooltip.
    assertNull( find( dialog, Spinner.class ).get( 0 ).getToolTipText() );
    press( dialog, "Connect" );
    // The failure is shown in a separate message found by its text, and its labels must include
    // "Error: ".
    assertTrue( texts( message( "Failed to connect to the SFTP-server." ) ).contains( "Error: " ) );
    // The panel still shows a local item, so a failed login does not switch it to the server.
    assertTrue( panel().getItem() instanceof FileItem );
  }

  @Test
  void aMissingKeyFileIsRefused() {
    start();
    // A key file that does not exist is caught in the dialog itself: the label appears and Connect
    // stays disabled, so press would fail.
    Shell dialog = connectDialog( temp.resolve( "missing" ).toString(), "" );
    assertTrue( texts( dialog ).contains( "The private key file does not exist." ) );
    assertFalse( button( dialog, "Connect" ).isEnabled() );
  }
}
