/*
 * Supplies the checksums a page would save; saving is offered only when the list is non-empty.
 */
package nortania;

import java.util.List;

/**
 * The checksums that a page offers to save, such as the rows selected in its table.
 */
public interface ChecksumView {
  List<?> getChecksums();

  /**
   * Whether there are checksums to save.
   */
  default boolean isCalculated() {
    return !getChecksums().isEmpty();
  }
}
