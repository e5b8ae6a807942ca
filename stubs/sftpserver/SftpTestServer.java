// Stand-in for an SFTP server, for tests and for trying the program by hand: Apache MINA SSHD's
// SshServer with its SFTP subsystem on 127.0.0.1, serving one directory, with a password login and,
// when an authorized_keys file is given, a key login.
//
//   java -cp ... sftpserver.SftpTestServer ROOT PORT USER PASSWORD [AUTHORIZED_KEYS]
//
// PORT 0 takes a free port; the port is printed.
package sftpserver;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;

public final class SftpTestServer {
  private SftpTestServer() {
  }

  public static SshServer start( Path root, int port, String user, String password, Path authorizedKeys ) throws IOException {
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost( "127.0.0.1" );
    server.setPort( port );
    // With no file path given, this provider makes a new host key in memory on every start and
    // does not keep it, so unlike a long-running SFTP server, clients see a different host key
    // after each restart.
    server.setKeyPairProvider( new SimpleGeneratorHostKeyProvider() );
    server.setPasswordAuthenticator( ( name, secret, session ) -> user.equals( name ) && password.equals( secret ) );
    if( authorizedKeys != null ) {
      server.setPublickeyAuthenticator( new AuthorizedKeysAuthenticator( authorizedKeys ) );
    }
    server.setSubsystemFactories( List.of( new SftpSubsystemFactory() ) );
    server.setFileSystemFactory( new VirtualFileSystemFactory( root.toAbsolutePath() ) );
    server.start();
    return server;
  }

  public static void main( String[] args ) throws Exception {
    SshServer server = start( Path.of( args[0] ), Integer.parseInt( args[1] ), args[2], args[3], args.length > 4 ? Path.of( args[4] ) : null );
    System.out.println( "SFTP server on 127.0.0.1:" + server.getPort() + " serving " + Path.of( args[0] ).toAbsolutePath() );
    Thread.currentThread().join();
  }
}
