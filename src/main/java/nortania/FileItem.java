package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * A local directory shown in a panel.
 */
public final class FileItem extends SelectableItem {
  private final Path directory;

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
