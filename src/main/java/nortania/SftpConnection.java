/*
 * Holds the connection details from the dialog, and open() turns them into a logged-in SFTP file
 * system using Apache MINA SSHD. The client is started and connected, then either the key pairs
 * read from the key file (decrypted with the passphrase) or the password are added as identities,
 * and authentication is checked within 20 seconds.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.time.Duration;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.client.fs.SftpFileSystem;
import org.jetbrains.annotations.Nullable;

/**
 * What the connect dialog gives: the server, the user, and a private key file with its passphrase,
 * or with no key file the password.
 */
final class SftpConnection {
  /**
   * Applies separately to connecting and to authenticating.
   */
  private static final Duration TIMEOUT = Duration.ofSeconds( 20 );

  final String host;
  final int port;
  final String user;
  @Nullable
  final Path keyFile;
  /**
   * Holds the key file's passphrase when there is a key file, otherwise the password.
   */
  private final char[] passphrase;

  SftpConnection( String host, int port, String user, @Nullable Path keyFile, char[] passphrase ) {
    this.host = host;
    this.port = port;
    this.user = user;
    this.keyFile = keyFile;
    this.passphrase = passphrase;
  }

  /**
   * Gives the details as user@host:port.
   */
  String describe() {
    return user + "@" + host + ":" + port;
  }

  /**
   * Logs in and opens the server's files as a file system (MINA's SFTP file system); closing it
   * ends the session.
   */
  SftpFileSystem open() throws IOException {
    SshClient client = SshClient.setUpDefaultClient();
    client.setServerKeyVerifier( AcceptAllServerKeyVerifier.INSTANCE );
    client.start();
    try {
      ClientSession session = client.connect( user, host, port ).verify( TIMEOUT ).getSession();
      if( keyFile != null ) {
        try( InputStream in = Files.newInputStream( keyFile ) ) {
          // A key file may hold several key pairs; each one is offered to the server.
          Iterable<KeyPair> keys = SecurityUtils.loadKeyPairIdentities( session, NamedResource.ofName( keyFile.toString() ), in,
                                                                        FilePasswordProvider.of( new String( passphrase ) ) );
          for( KeyPair key : keys ) {
            session.addPublicKeyIdentity( key );
          }
        } catch( GeneralSecurityException e ) {
          // A key that cannot be read or decrypted is reported as an IOException, so the caller
          // handles every failure the same way.
          throw new IOException( "Failed to read the private key: " + e.getMessage(), e );
        }
      }
      else {
        session.addPasswordIdentity( new String( passphrase ) );
      }
      session.auth().verify( TIMEOUT );
      return SftpClientFactory.instance().createSftpFileSystem( session );
    } catch( IOException e ) {
      // On any IOException the client is stopped, so a failed login leaves no session behind.
      client.stop();
      throw e;
    }
  }
}
