package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.Nullable;

/**
 * Is shown the files of a FileScan one by one (FileScan.walk).
 */
abstract class FileWalkVisitor {
  /**
   * The file with its entry, named by its path below the scanned paths' parent, and its
   * attributes (null when they could not be read); false stops the walk.
   */
  public abstract boolean visitFile( Path path, FileEntry entry, @Nullable BasicFileAttributes attributes );
}
