/*
 * Serves a fresh directory, temp/served, with an in-process SFTP server before each test and stops
 * it after. WindowFixture's setup runs first, so temp and the window fields are ready when the
 * server starts. Port 0 lets the server take a free port, which connectDialog reads back from
 * server.getPort(). connect() fills the dialog for password login and waits until the active panel
 * shows the server; toLocalPanel() then switches to the other panel.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import sftpserver.SftpTestServer;

/**
 * Serves a temporary directory over SFTP (user "user", password "secret", or a key written to
 * authorized_keys) and connects the active panel to it through the connect dialog.
 */
abstract class SftpFixture extends WindowFixture {
  Path served;
  SshServer server;

  @BeforeEach
  void startServer() throws Exception {
    served = Files.createDirectories( temp.resolve( "served" ) );
    // The authorized_keys path need not exist yet; aKeyFileLogsIn writes it only after this has
    // run.
    server = SftpTestServer.start( served, 0, "user", "secret", temp.resolve( "authorized_keys" ) );
  }

  @AfterEach
  void stopServer() throws Exception {
    server.stop( true );
  }

  /**
   * The connect dialog with the server, its port, the user, the key file and the password typed.
   */
  Shell connectDialog( String keyFile, String password ) {
    menu( "Directory", "Connect to SFTP-Server..." );
    Shell dialog = dialog( "Connect to SFTP-Server" );
    // The text fields are taken by their order in the widget tree: host, user, key file, password.
    List<Text> fields = find( dialog, Text.class );
    fields.get( 0 ).setText( "127.0.0.1" );
    find( dialog, Spinner.class ).get( 0 ).setSelection( server.getPort() );
    fields.get( 1 ).setText( "user" );
    fields.get( 2 ).setText( keyFile );
    fields.get( 3 ).setText( password );
    // Runs the events the field changes queued before the caller inspects or presses anything.
    flush();
    return dialog;
  }

  void connect() {
    press( connectDialog( "", "secret" ), "Connect" );
    // The panel's item becomes a FolderEntry once the server's root is shown, which marks the
    // connection as done.
    waitFor( () -> panel().getItem() instanceof FolderEntry );
  }

  /**
   * Makes the other (local) panel the active one.
   */
  void toLocalPanel() {
    // The target page is the panel that is not active; it gets focus and is then made active so
    // menu commands act on it.
    FilePanel other = window.getSelection().getTargetPage();
    other.getControl().setFocus();
    window.getSelection().setActive( other );
    flush();
  }
}
