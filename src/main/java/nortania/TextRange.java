/*
 * Stores both offsets as given, with no check that start <= end or that they fit the line.
 */
package nortania;

/**
 * A part of a line's display text, from start to end (exclusive).
 */
public final class TextRange {
  public final int start;
  public final int end;

  public TextRange( int start, int end ) {
    this.start = start;
    this.end = end;
  }
}
