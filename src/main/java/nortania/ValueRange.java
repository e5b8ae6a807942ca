/*
 * An immutable pair of int bounds; the code here applies no ordering or check to them.
 */
package nortania;

/**
 * A range of values from start to end.
 */
final class ValueRange {
  final int start;
  final int end;

  ValueRange( int start, int end ) {
    this.start = start;
    this.end = end;
  }
}
