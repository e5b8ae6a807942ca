/*
 * Presents one directory of an archive as a panel location, rebuilt from a full scan each time:
 * list() reads every entry and keeps those below the directory, folding deeper paths into their
 * first name. Zip and tar.gz go through read(), which walks the entries in archive order and gives
 * the visitor a way to open each content, while 7z listing and extraction start the 7z executable.
 * Moving up or down makes new ArchiveItem objects that share the archive, detector and executor
 * and differ only in the directory string. Copying extracts, either one entry straight to its
 * target or many entries through a temporary directory.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.function.Function;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.Nullable;

/**
 * A directory inside an archive shown in a panel, read-only: a zip or tar.gz archive read with
 * commons-compress, or a 7z archive through the 7z executable. Copying its entries extracts them.
 */
public class ArchiveItem extends SelectableItem {
  /**
   * An entry as the archive tells it: its path in the archive, size, time, Unix mode (0 for none)
   * and the target of a link, a hard one when hardLink.
   */
  private record Entry( String path, boolean directory, long size, long time, int mode, @Nullable String link, boolean hardLink ) {
  }

  private interface EntryVisitor {
    /**
     * The entry with what opens its content; false stops the reading.
     */
    boolean visit( Entry entry, Content content ) throws IOException;
  }

  /**
   * Opens an entry's content only on demand, so entries that are skipped are never read.
   */
  private interface Content {
    InputStream open() throws IOException;
  }

  private final Path archive;
  /**
   * A slash-separated path inside the archive, without a leading or trailing slash, built only by
   * getParent() and pathOf(); empty at the top.
   */
  private final String directory;
  private final ArchiveTypeDetector detector;
  private final SevenZipLocator sevenZip;
  private final Executor executor;

  /**
   * The directory of the archive at the path, "" for its top.
   */
  ArchiveItem( Path archive, String directory, ArchiveTypeDetector detector, SevenZipLocator sevenZip, Executor executor ) {
    this.archive = archive;
    this.directory = directory;
    this.detector = detector;
    this.sevenZip = sevenZip;
    this.executor = executor;
  }

  /**
   * Opens a file that is an archive as its top, else gives null; 7z archives only when the 7z
   * executable is found now.
   */
  static Function<Path, SelectableItem> opener( ArchiveTypeDetector detector, SevenZipLocator sevenZip, Executor executor ) {
    // Checked once, when opener() is called, not for each file: a 7z executable that appears later
    // is not seen by this opener.
    boolean sevenZipFound = Files.isExecutable( sevenZip.getExecutable() );
    return file -> detector.isZip( file ) || detector.isTarGz( file ) || sevenZipFound && detector.isSevenZip( file )
                   ? new ArchiveItem( file, "", detector, sevenZip, executor )
                   : null;
  }

  /**
   * The local path of the archive file.
   */
  public Path getArchivePath() {
    return archive;
  }

  /**
   * The local path of the archive that holds the item.
   */
  public static Path archivePath( SelectableItem item ) {
    return ( (ArchiveItem)item ).getArchivePath();
  }

  @Override
  public Path resolve( FileEntry entry ) {
    return getPath().resolve( entry.getName() );
  }

  @Override
  public Path getPath() {
    // The archive path with the inner directory appended, such as a.zip/docs/img below the
    // archive's directory; it names no real file on disk.
    return directory.isEmpty() ? archive : archive.resolve( directory );
  }

  /**
   * The directory above, or at the top the directory of the archive file.
   */
  @Override
  public SelectableItem getParent() {
    if( directory.isEmpty() ) {
      return FileItem.forDirectory( archive.getParent() );
    }
    // Example: "a/b/c" goes up to "a/b", and "a", which has no slash, goes up to the top, "".
    int slash = directory.lastIndexOf( '/' );
    return new ArchiveItem( archive, slash < 0 ? "" : directory.substring( 0, slash ), detector, sevenZip, executor );
  }

  @Override
  public SelectableItem getChild( FileEntry entry ) {
    return new ArchiveItem( archive, pathOf( entry ), detector, sevenZip, executor );
  }

  @Override
  public String formatEntry( FileEntry entry ) {
    return getPath().resolve( entry.getName() ).toString();
  }

  /**
   * The entries of this directory, with the directories that only the paths of deeper entries
   * name.
   */
  @Override
  public List<FileEntry> list() throws IOException {
    // Example: in directory "a" the prefix is "a/"; the entry "a/b/c.txt" yields the directory
    // "b", "a/d.txt" yields the file "d.txt", and "a/" itself is skipped by the length test.
    String prefix = directory.isEmpty() ? "" : directory + "/";
    // A TreeMap keeps the children sorted by name and merges duplicates, as when a directory
    // appears both as its own entry and through the paths below it.
    Map<String, FileEntry> children = new TreeMap<>();
    for( Entry entry : entries() ) {
      // Compared in the same parsed form that createCopier() and extract() use, so listing and
      // copying match the same names.
      String path = RelativePath.parseLenient( entry.path() ).asString();
      if( !path.startsWith( prefix ) || path.length() == prefix.length() ) {
        continue;
      }
      String name = path.substring( prefix.length() );
      int slash = name.indexOf( '/' );
      if( slash >= 0 ) {
        name = name.substring( 0, slash );
        // putIfAbsent keeps a real entry for this directory that was already added; a real entry
        // that comes later replaces this made-up one, which has size -1, time 0 and no mode.
        children.putIfAbsent( name, new FileEntry( name, true, false, name.startsWith( "." ), -1, 0, "" ) );
      }
      else {
        // A hard link is not shown as a symbolic link, and a directory's size is shown as -1.
        children.put( name, new FileEntry( name, entry.directory(), entry.link() != null && !entry.hardLink(), name.startsWith( "." ),
                                           entry.directory() ? -1 : entry.size(), entry.time(), modeText( entry.mode() ) ) );
      }
    }
    return new ArrayList<>( children.values() );
  }

  /**
   * Copies the entry to the target, extracting it.
   */
  @Override
  public FileCopier createCopier( FileEntry entry ) {
    // Computed once, outside the copier, so copy() compares every entry against this entry's full
    // path.
    String path = pathOf( entry );
    return new FileCopier( archive ) {
      @Override
      void copy( Path target, boolean copyTime, FileOperations operations, Progress progress, CancelMonitor monitor ) throws IOException {
        // A 7z entry is extracted into a temporary directory and copied on from there with a plain
        // FileCopier; the temporary directory is deleted even when that copy fails.
        if( detector.isSevenZip( archive ) ) {
          Path temp = Files.createTempDirectory( "nortania" );
          try {
            extractSevenZip( List.of( path ), temp, monitor );
            new FileCopier( temp.resolve( path ) ).copy( target, copyTime, operations, progress, monitor );
          } finally {
            new FileDeleter( operations ).delete( temp );
          }
          return;
        }
        // Walks the entries until the one whose parsed path equals path; true skips an entry, and
        // false stops read() right after the match.
        read( ( found, content ) -> {
          if( !RelativePath.parseLenient( found.path() ).asString().equals( path ) ) {
            return true;
          }
          // A symbolic link is made again as a link to the same target, not followed.
          if( found.link() != null && !found.hardLink() ) {
            operations.createSymbolicLink( target, Path.of( found.link() ) );
            return false;
          }
          try( InputStream in = content.open() ) {
            // Files.copy without options fails when the target already exists.
            Files.copy( in, target );
          }
          // Only the modification time is carried over, not the mode.
          if( copyTime ) {
            operations.setLastModifiedTime( target, FileTime.fromMillis( found.time() ) );
          }
          return false;
        } );
      }
    };
  }

  /**
   * Copies the entries, directories with their content, into the sink. They are extracted into a
   * temporary directory first, which goes afterwards.
   */
  void copy( Set<FileEntry> entries, FileTreeSink sink, FileOperations operations, Progress progress, CancelMonitor monitor,
             OperationHandler handler ) {
    // Declared outside the try, so that finally can delete it after success, abort or error alike.
    Path temp = null;
    try {
      temp = Files.createTempDirectory( "nortania" );
      // The full paths inside the archive, in the set's iteration order.
      List<String> paths = entries.stream().map( this::pathOf ).toList();
      if( detector.isSevenZip( archive ) ) {
        extractSevenZip( paths, temp, monitor );
      }
      else if( !extract( paths, new ExtractingSink( temp, operations, progress, monitor, handler ) ) ) {
        return;
      }
      // Copies the extracted top-level paths from the temporary directory into the real sink,
      // keeping their order in a LinkedHashSet.
      FileCopier.copy( CollectionUtil.map( paths, temp::resolve, new LinkedHashSet<>() ), null, sink, monitor, handler );
    } catch( SevenZipAbortedException e ) {
      // canceled
    } catch( IOException e ) {
      handler.handleError( archive, e );
    } finally {
      if( temp != null ) {
        // Problems while deleting go to the same handler as copy errors.
        new FileDeleter( operations ).delete( temp, true, false, handler );
      }
    }
  }

  /**
   * Writes the entries at the paths, and those below them, into the sink; false when it stopped.
   */
  private boolean extract( List<String> paths, ExtractingSink sink ) throws IOException {
    // A one-element array lets the lambda set a result that outlives it; it holds the sink's last
    // answer.
    boolean[] goOn = { true };
    read( ( entry, content ) -> {
      RelativePath path = RelativePath.parseLenient( entry.path() );
      String name = path.asString();
      // An entry is taken when it is a requested path or lies below one: for "docs", both "docs"
      // and "docs/a.txt" match, but "docs2/a.txt" does not, because of the added slash.
      if( paths.stream().noneMatch( p -> name.equals( p ) || name.startsWith( p + "/" ) ) ) {
        return true;
      }
      EntryAttributes attributes = new EntryAttributes( FileTime.fromMillis( entry.time() ), entry.mode() );
      if( entry.directory() ) {
        goOn[0] = sink.addDirectory( path, attributes );
      }
      else if( entry.hardLink() ) {
        // A hard link's target is a path inside the archive, so it stays relative; a symbolic
        // link's target is passed on as it is.
        goOn[0] = sink.addHardLink( path, RelativePath.parseLenient( entry.link() ), attributes );
      }
      else if( entry.link() != null ) {
        goOn[0] = sink.addSymbolicLink( path, Path.of( entry.link() ), attributes, null );
      }
      else {
        try( InputStream in = content.open() ) {
          // SKIP still goes on; only ABORT stops the walk.
          goOn[0] = sink.addFile( in, path, null, entry.size(), attributes ) != Answer.ABORT;
        }
      }
      return goOn[0];
    } );
    return goOn[0];
  }

  private void extractSevenZip( List<String> paths, Path target, CancelMonitor monitor ) throws SevenZipException {
    // Runs 7z x -o<target> <archive> <paths...>; x keeps full paths, so the entries land at
    // target/<path>, which both callers rely on.
    SevenZipProcess process = new SevenZipProcess( sevenZip.getExecutable().toString(), "x", executor );
    process.addArgument( "-o" + target );
    process.addArgument( archive.toString() );
    paths.forEach( process::addArgument );
    process.setMonitor( monitor );
    process.run();
  }

  private List<Entry> entries() throws IOException {
    List<Entry> entries = new ArrayList<>();
    // Zip and tar.gz entries come from read(), which collects every entry, since add() always
    // returns true.
    if( !detector.isSevenZip( archive ) ) {
      read( ( entry, content ) -> entries.add( entry ) );
      return entries;
    }
    SevenZipListProcess process = new SevenZipListProcess( sevenZip.getExecutable().toString(), executor ) {
      @Override
      protected void onItem( RelativePath path, boolean folder, long size, long packSize, String modified ) {
        // Takes the first 19 characters, in the form yyyy-MM-dd HH:mm:ss, in the local time zone;
        // a shorter or missing time gives 0.
        long time = modified.length() < 19 ? 0
                    : LocalDateTime.parse( modified.substring( 0, 19 ).replace( ' ', 'T' ) ).atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli();
        // The 7z listing gives no mode and no link, so the mode is 0, which modeText() shows as
        // "".
        entries.add( new Entry( path.asString(), folder, size, time, 0, null, false ) );
      }
    };
    process.addArgument( archive.toString() );
    process.run();
    return entries;
  }

  /**
   * Shows each entry of the zip or tar.gz archive with its content to the visitor.
   */
  private void read( EntryVisitor visitor ) throws IOException {
    // Anything that is not a zip is read as tar.gz, so callers branch off for 7z before calling
    // read().
    if( detector.isZip( archive ) ) {
      try( ZipFile zip = ZipFile.builder().setPath( archive ).get() ) {
        for( ZipArchiveEntry entry : Collections.list( zip.getEntries() ) ) {
          // commons-compress reads a zip symlink's target from the entry's content, so it needs
          // the open zip file.
          String link = entry.isUnixSymlink() ? zip.getUnixSymlink( entry ) : null;
          // & 07777 keeps the permission bits together with setuid, setgid and sticky, and drops
          // the file type bits.
          if( !visitor.visit( new Entry( entry.getName(), entry.isDirectory(), entry.getSize(), entry.getTime(), entry.getUnixMode() & 07777,
                                         link, false ), () -> zip.getInputStream( entry ) ) ) {
            return;
          }
        }
      }
      return;
    }
    try( TarArchiveInputStream in = new TarArchiveInputStream( new GzipCompressorInputStream( Files.newInputStream( archive ) ) ) ) {
      for( TarArchiveEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry() ) {
        // In a tar archive, symbolic and hard links both carry a target, and isLink() marks the
        // hard ones.
        String link = entry.isSymbolicLink() || entry.isLink() ? entry.getLinkName() : null;
        if( !visitor.visit( new Entry( entry.getName(), entry.isDirectory(), entry.getSize(), entry.getModTime().getTime(), entry.getMode() & 07777,
                                       link, entry.isLink() ), () -> new FilterInputStream( in ) {
          @Override
          public void close() {
            // the next entries follow in the stream
          }
        } ) ) {
          return;
        }
      }
    }
  }

  private String pathOf( FileEntry entry ) {
    // The inverse of getParent(): "a/b" with the entry "c" gives "a/b/c".
    return directory.isEmpty() ? entry.getName() : directory + "/" + entry.getName();
  }

  /**
   * The mode as the panel shows it, such as "rwxr-xr-x"; "" for none.
   */
  private static String modeText( int mode ) {
    if( mode == 0 ) {
      return "";
    }
    StringBuilder text = new StringBuilder();
    // Walks bits 8 down to 0, from owner to others, and bit % 3 picks r, w or x. Example: 0755
    // gives "rwxr-xr-x"; bits above 8, such as setuid, are not shown.
    for( int bit = 8; bit >= 0; bit-- ) {
      text.append( ( mode & ( 1 << bit ) ) != 0 ? "rwx".charAt( 2 - bit % 3 ) : '-' );
    }
    return text.toString();
  }
}
