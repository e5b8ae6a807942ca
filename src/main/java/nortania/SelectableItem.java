package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A location that a panel shows: a local directory (FileItem) or a remote one (FolderEntry).
 */
public abstract class SelectableItem {
  public abstract Path getPath();

  /**
   * The name shown in the history: the last path element, or the whole path at a root.
   */
  public String getName() {
    Path name = getPath().getFileName();
    return name != null ? name.toString() : getPath().toString();
  }

  @Nullable
  public abstract SelectableItem getParent();

  /**
   * Whether the location is a directory: every location a panel shows is one.
   */
  public boolean isDirectory() {
    return true;
  }

  /**
   * The location that this one stands for; none stands for another here.
   */
  @Nullable
  public SelectableItem getTarget() {
    return null;
  }

  public abstract SelectableItem getChild( FileEntry entry );

  /**
   * The text that stands for an entry of this location, such as its full path.
   */
  public abstract String formatEntry( FileEntry entry );

  /**
   * Copies one of its entries to a local file.
   */
  public abstract FileCopier createCopier( FileEntry entry );

  /**
   * The entries of this location, without the ".." entry.
   */
  public abstract List<FileEntry> list() throws IOException;

  @Override
  public boolean equals( Object obj ) {
    return obj != null && obj.getClass() == getClass() && ( (SelectableItem)obj ).getPath().equals( getPath() );
  }

  @Override
  public int hashCode() {
    return getPath().hashCode();
  }

  @Override
  public String toString() {
    return getPath().toString();
  }
}
