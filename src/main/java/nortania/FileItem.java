/*
 * Represents a local directory as a navigable item: it resolves entry names to child paths, lists
 * the directory, and builds parent and child items for moving through the tree. It also carries a
 * one-shot cursor hint: select() stores a name, and takeSelect() hands it to the panel once, the
 * next time the directory is shown.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A local directory shown in a panel.
 */
public final class FileItem extends SelectableItem {
  static final Log LOG = LogFactory.getLogger( "files" );

  private final Path directory;
  private String select;

  private FileItem( Path directory ) {
    // Absolute and normalized, so getParent climbs real directories and two items for the same
    // directory hold the same path.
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

  @Override
  public Path resolve( FileEntry entry ) {
    return directory.resolve( entry.getName() );
  }

  /**
   * The paths of the entries.
   */
  public Set<Path> expand( Set<FileEntry> entries ) {
    // The LinkedHashSet keeps the paths in the order the entries are iterated.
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
    // Clearing the hint keeps a later refresh from moving the cursor back to it.
    select = null;
    return name;
  }

  @Override
  public FileCopier createCopier( FileEntry entry ) {
    return new FileCopier( resolve( entry ) );
  }

  @Override
  @Nullable
  public SelectableItem getParent() {
    Path parent = directory.getParent();
    // Null at the file system root, which makes the panel leave out the '..' row.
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
    return listDirectory( directory );
  }
}
