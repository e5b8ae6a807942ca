/*
 * UI tests for checksums, archive unpacking and browsing into archives, driven through the
 * fixture's menus and dialogs. Archives are built with Commons Compress and, for 7z, the located
 * executable. Each unpack goes into a directory on the right panel named after its archive. The
 * tests then check contents, symlinks, permissions and times. Because tasks run in the background,
 * each test waits for files to appear and for the UI to go idle before asserting.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * Calculate Checksum, Unpack, and browsing into archives.
 */
class ArchiveAndChecksumTest extends WindowFixture {
  /**
   * 1e12 ms is a whole number of seconds, so formats that store seconds keep it exactly.
   */
  private static final FileTime OLD = FileTime.fromMillis( 1_000_000_000_000L );

  @Test
  void checksumsOfMarkedFilesAndDirectoriesFollowTheAlgorithmAndCopy() throws Exception {
    Files.writeString( left.resolve( "a.txt" ), "hello" );
    Files.createDirectories( left.resolve( "d" ) );
    Files.write( left.resolve( "d/b.bin" ), new byte[200_000] );
    start();
    // A marked directory is expanded, so its file appears as the relative path d/b.bin in the
    // second row.
    mark( "a.txt", "d" );
    menu( "File", "Calculate Checksum" );
    Shell page = dialog( "Calculate Checksum" );
    Table table = find( page, Table.class ).get( 0 );
    assertEquals( "d/b.bin", table.getItem( 1 ).getText( 0 ) );
    // The digest column starts with MD5 before any choice is made.
    assertEquals( hex( "MD5", "hello".getBytes() ), table.getItem( 0 ).getText( 1 ) );
    Combo algorithm = find( page, Combo.class ).get( 0 );
    // Index 2 is the choice that the later asserts expect to be SHA-256. Selection events don't
    // fire from select(), so one is sent by hand.
    algorithm.select( 2 );
    algorithm.notifyListeners( SWT.Selection, new Event() );
    String sha = hex( "SHA-256", new byte[200_000] );
    assertEquals( sha, table.getItem( 1 ).getText( 1 ) );
    table.selectAll();
    // Sending Show lets the menu build its items before item 0, Copy, is taken.
    table.getMenu().notifyListeners( SWT.Show, new Event() );
    MenuItem copy = table.getMenu().getItem( 0 );
    copy.notifyListeners( SWT.Selection, new Event() );
    // Names are padded to the longest (d/b.bin, 7 characters) plus two spaces: "a.txt" gets 4
    // spaces and "d/b.bin" gets 2.
    assertEquals( "a.txt    " + hex( "SHA-256", "hello".getBytes() ) + "\nd/b.bin  " + sha + "\n", Clipboards.getText() );
    // The chosen algorithm index is saved in the settings.
    assertEquals( 2, services.getSettings().getInt( "checksum.type", 0 ) );
  }

  @Test
  void unpacksZipTarGzAnd7zAsTheyWerePacked() throws Exception {
    Path zip = left.resolve( "z.zip" );
    try( ZipArchiveOutputStream out = new ZipArchiveOutputStream( zip ) ) {
      // The zip has an explicit directory entry with no content.
      add( out, new ZipArchiveEntry( "d/" ), null );
      add( out, new ZipArchiveEntry( "d/f.txt" ), "zip" );
    }
    try( TarArchiveOutputStream out = new TarArchiveOutputStream( new GzipCompressorOutputStream( Files.newOutputStream( left.resolve( "t.tar.gz" ) ) ) ) ) {
      TarArchiveEntry file = new TarArchiveEntry( "d/f.txt" );
      file.setModTime( OLD );
      // The octal mode 0100640 is a regular file with permissions 640, which the attribute check
      // reads as rw-r-----.
      file.setMode( 0100640 );
      // Tar headers need the size up front, and it must match the 3 bytes of "tar".
      file.setSize( 3 );
      add( out, file, "tar" );
      TarArchiveEntry link = new TarArchiveEntry( "d/link", TarArchiveEntry.LF_SYMLINK );
      link.setLinkName( "f.txt" );
      add( out, link, null );
    }
    Files.createDirectories( temp.resolve( "src/d" ) );
    // The source's modification time is set before packing, so 7z records OLD.
    Files.setLastModifiedTime( Files.writeString( temp.resolve( "src/d/f.txt" ), "7z" ), OLD );
    start();
    // The executable runs from src, so the archive stores paths starting at d/.
    new ProcessBuilder( services.getSevenZipLocator().getExecutable().toString(), "a", left.resolve( "s.7z" ).toString(), "d" )
      .directory( temp.resolve( "src" ).toFile() ).start().waitFor();
    // The panel is refreshed so the new s.7z is listed.
    panel().refresh();
    for( String archive : List.of( "z.zip", "t.tar.gz", "s.7z" ) ) {
      cursorTo( archive );
      menu( "File", "Unpack..." );
      Shell dialog = dialog( "Unpack" );
      type( dialog, right.resolve( archive ).toString() );
      press( dialog, "Unpack" );
    }
    // Unpacking runs in the background; the test waits for the last-written files before
    // asserting.
    waitFor( () -> Files.exists( right.resolve( "s.7z/d/f.txt" ) ) && Files.exists( right.resolve( "t.tar.gz/d/link" ) ) );
    idle();
    assertEquals( "zip", Files.readString( right.resolve( "z.zip/d/f.txt" ) ) );
    assertTrue( Files.isSymbolicLink( right.resolve( "t.tar.gz/d/link" ) ) );
    // Reading through the symlink reaches f.txt's content, which shows the link was recreated as a
    // relative link.
    assertEquals( "tar", Files.readString( right.resolve( "t.tar.gz/d/link" ) ) );
    assertEquals( "rw-r-----", FileEntry.of( right.resolve( "t.tar.gz/d/f.txt" ) ).getAttributes() );
    assertEquals( OLD, Files.getLastModifiedTime( right.resolve( "t.tar.gz/d/f.txt" ) ) );
    assertEquals( OLD, Files.getLastModifiedTime( right.resolve( "s.7z/d/f.txt" ) ) );
  }

  @Test
  void browsesIntoAnArchiveAndCopiesOutOfIt() throws Exception {
    // There are no directory entries, so d and e are only implied by the file paths.
    try( ZipArchiveOutputStream out = new ZipArchiveOutputStream( left.resolve( "z.zip" ) ) ) {
      add( out, new ZipArchiveEntry( "d/e/f.txt" ), "f" );
      add( out, new ZipArchiveEntry( "d/g.txt" ), "g" );
    }
    start();
    cursorTo( "z.zip" );
    menu( "File", "Open" );
    // The archive opens like a directory, with ".." first.
    assertEquals( List.of( "..", "d" ), names() );
    cursorTo( "d" );
    menu( "File", "Open" );
    cursorTo( "g.txt" );
    menu( "File", "Copy To..." );
    press( dialog( "Copy" ), "Copy" );
    waitFor( () -> Files.exists( right.resolve( "g.txt" ) ) );
    idle();
    assertEquals( "g", Files.readString( right.resolve( "g.txt" ) ) );
    mark( "e", "g.txt" );
    menu( "File", "Copy To..." );
    // Copying from an archive with two marked entries opens an unpack dialog. g.txt already exists
    // on the right from the first copy, so the overwrite question appears.
    press( dialog( "Unpack 2 files" ), "Unpack" );
    answer( "Overwrite" );
    waitFor( () -> Files.exists( right.resolve( "e/f.txt" ) ) );
    idle();
    assertEquals( "f", Files.readString( right.resolve( "e/f.txt" ) ) );
    // The first ".." leaves d for the archive root, and the second leaves the archive for the left
    // directory.
    cursorTo( ".." );
    menu( "File", "Open" );
    cursorTo( ".." );
    menu( "File", "Open" );
    assertEquals( left, panel().getItem().getPath() );
    assertTrue( names().contains( "z.zip" ) );
  }

  @Test
  void unpackTellsOfAFileThatIsNoArchive() throws Exception {
    // The .zip extension is there, but the content is not an archive, so detection fails.
    Files.writeString( left.resolve( "notes.zip" ), "no archive" );
    start();
    cursorTo( "notes.zip" );
    menu( "File", "Unpack..." );
    press( dialog( "Unpack" ), "Unpack" );
    message( "The archive file type could not be detected or is unsupported." );
  }

  private static <E extends ArchiveEntry> void add( ArchiveOutputStream<E> out, E entry, String content ) throws Exception {
    // Zip entries with content get their size set. Tar entries have it set by the caller, and null
    // content means an entry with no data.
    if( entry instanceof ZipArchiveEntry zipEntry && content != null ) {
      zipEntry.setSize( content.length() );
    }
    out.putArchiveEntry( entry );
    if( content != null ) {
      // The content is ASCII, so its length equals its byte count.
      out.write( content.getBytes() );
    }
    out.closeArchiveEntry();
  }

  private static String hex( String algorithm, byte[] data ) throws Exception {
    // HexFormat.of() prints lowercase hex digits.
    return HexFormat.of().formatHex( MessageDigest.getInstance( algorithm ).digest( data ) );
  }
}
