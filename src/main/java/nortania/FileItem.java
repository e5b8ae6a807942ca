package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * A local directory shown in a panel.
 */
public final class FileItem extends SelectableItem {
  static final Log LOG = LogFactory.getLogger( "files" );

  private final Path directory;
  private String select;

  private FileItem( Path directory ) {
    this.directory = directory.toAbsolutePath().normalize();
  }

  public static FileItem forDirectory( Path directory ) {
    return new FileItem( directory );
  }

  @Override
  public Path getPath() {
    return directory;
  }

  public Path getDirectory() {
    return directory;
  }

  public Path resolve( FileEntry entry ) {
    return directory.resolve( entry.getName() );
  }

  /**
   * The paths of the entries.
   */
  public Set<Path> expand( Set<FileEntry> entries ) {
    return CollectionUtil.map( entries, this::resolve, new LinkedHashSet<>() );
  }

  /**
   * Puts the cursor on the entry of this name when the panel shows this directory next.
   */
  public void select( String name ) {
    select = name;
  }

  public void select( Path path ) {
    select( path.getFileName().toString() );
  }

  /**
   * The name to put the cursor on, once.
   */
  @Nullable
  String takeSelect() {
    String name = select;
    select = null;
    return name;
  }

  @Override
  public FileCopier createCopier( FileEntry entry ) {
    return new FileCopier( resolve( entry ) );
  }

  /**
   * Deletes the entries, directories with their content, until canceled; failures go to the
   * handler, which says whether to go on.
   */
  public void delete( Set<FileEntry> entries, FileOperations operations, OperationHandler handler, Progress progress,
                      CancelMonitor monitor ) {
    FileDeleter deleter = new FileDeleter( operations );
    for( FileEntry entry : ProgressIterable.of( entries, progress ) ) {
      if( monitor.isCanceled() ) {
        return;
      }
      progress.setText( TextUtil.forLabel( "Deleting " + resolve( entry ) ) );
      if( !deleter.delete( resolve( entry ), entry.isDirectory() && !entry.isSymlink(), false, handler ) ) {
        return;
      }
    }
  }

  @Override
  @Nullable
  public SelectableItem getParent() {
    Path parent = directory.getParent();
    return parent != null ? new FileItem( parent ) : null;
  }

  @Override
  public SelectableItem getChild( FileEntry entry ) {
    return new FileItem( resolve( entry ) );
  }

  @Override
  public String formatEntry( FileEntry entry ) {
    return resolve( entry ).toString();
  }

  @Override
  public List<FileEntry> list() throws IOException {
    if( !Files.isDirectory( directory ) ) {
      throw new NoSuchFileException( directory.toString(), null, "Not a directory" );
    }
    List<FileEntry> entries = new ArrayList<>();
    try( Stream<Path> paths = Files.list( directory ) ) {
      for( Path path : (Iterable<Path>)paths::iterator ) {
        try {
          entries.add( FileEntry.of( path ) );
        } catch( NoSuchFileException e ) {
          // removed while listing
        }
      }
    }
    return entries;
  }
}
