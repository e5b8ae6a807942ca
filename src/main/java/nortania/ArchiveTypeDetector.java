/*
 * Each check opens the file and reads only its first bytes, then compares them with a
 * commons-compress signature match, so the file name plays no part and an unreadable file counts
 * as no archive. isTarGz needs two steps: a gzip header, then a tar header in the first 512
 * decompressed bytes. isArchive may open the file up to four times.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * Tells the type of an archive by its content, whatever its name.
 */
public final class ArchiveTypeDetector {
  public boolean isZip( Path file ) {
    byte[] start = read( file, 4 );
    return ZipArchiveInputStream.matches( start, start.length );
  }

  /**
   * Whether the file is a tar archive compressed with gzip.
   */
  public boolean isTarGz( Path file ) {
    byte[] start = read( file, 2 );
    if( !GzipCompressorInputStream.matches( start, start.length ) ) {
      return false;
    }
    try( InputStream in = new GzipCompressorInputStream( Files.newInputStream( file ) ) ) {
      // 512 bytes is one tar header block; a shorter stream is still passed on with its real
      // length.
      byte[] header = in.readNBytes( 512 );
      return TarArchiveInputStream.matches( header, header.length );
    } catch( IOException e ) {
      return false;
    }
  }

  public boolean isSevenZip( Path file ) {
    byte[] start = read( file, 6 );
    return SevenZFile.matches( start, start.length );
  }

  /**
   * Whether the file is an archive of one of these types.
   */
  public boolean isArchive( Path file ) {
    return isZip( file ) || isTarGz( file ) || isSevenZip( file );
  }

  private static byte[] read( Path file, int count ) {
    try( InputStream in = Files.newInputStream( file ) ) {
      return in.readNBytes( count );
    } catch( IOException e ) {
      // An empty array matches no signature, so a read error gives false in every check.
      return new byte[0];
    }
  }
}
