/*
 * Holds two final fields, path and depth, set by the constructor and read directly within the
 * package.
 */
package nortania;

/**
 * An entry of an archive listing: its path and its depth below the archive's root. Only
 * ArchiveEntryInfo extends it, and nothing makes one: the archive commands list entries through
 * commons-compress and 7z instead.
 */
abstract class ArchiveEntryBase {
  final String path;
  final int depth;

  ArchiveEntryBase( String path, int depth ) {
    this.path = path;
    this.depth = depth;
  }

  /**
   * A value as it is kept; no code tells of a rule that changes it.
   */
  static int normalize( int value ) {
    return value;
  }
}
