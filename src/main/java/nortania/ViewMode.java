/*
 * Sort orders for a panel's entries. Each constant supplies a key comparator, which the
 * constructor wraps so that the parent entry comes first, then directories, then the mode's key,
 * then the name.
 */
package nortania;

import java.util.Comparator;

/**
 * How a panel sorts its entries; directories always come first.
 */
public enum ViewMode {
  NAME( Comparator.comparing( FileEntry::getName, String.CASE_INSENSITIVE_ORDER ) ),
  EXTENSION( Comparator.comparing( ( FileEntry entry ) -> PathUtil.getExtension( entry.getName() ), String.CASE_INSENSITIVE_ORDER ) ),
  /**
   * reversed() puts the largest entries first, so files of 3 and 1 bytes sort as 3, 1.
   */
  SIZE( Comparator.comparingLong( FileEntry::getSize ).reversed() ),
  TIME( Comparator.comparingLong( FileEntry::getLastModified ).reversed() ),
  ATTRIBUTES( Comparator.comparing( FileEntry::getAttributes ) );

  private final Comparator<FileEntry> comparator;

  ViewMode( Comparator<FileEntry> order ) {
    // false sorts before true, so negating the flags puts the ".." entry first and directories
    // next. The final name comparison is case-sensitive and breaks ties, for example two names
    // equal except for case.
    comparator = Comparator.comparing( ( FileEntry entry ) -> !entry.isParentEntry() )
      .thenComparing( entry -> !entry.isDirectory() )
      .thenComparing( order )
      .thenComparing( FileEntry::getName );
  }

  public Comparator<FileEntry> getComparator() {
    return comparator;
  }
}
