/*
 * The details of an SFTP server under a name. The four-argument constructor gives a null name, as
 * used for the last details.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * The details of an SFTP server to connect to, under a name; the unnamed profile holds the last
 * details used.
 */
final class SftpProfile {
  final String name;
  final String host;
  final int port;
  final String user;
  @Nullable
  final Path keyFile;

  SftpProfile( String name, String host, int port, String user, @Nullable Path keyFile ) {
    this.name = name;
    this.host = host;
    this.port = port;
    this.user = user;
    this.keyFile = keyFile;
  }

  SftpProfile( String host, int port, String user, @Nullable Path keyFile ) {
    this( null, host, port, user, keyFile );
  }
}
