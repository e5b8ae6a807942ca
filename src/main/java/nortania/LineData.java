/*
 * Immutable value holding a line's number, its text and a nullable selection range, all set once
 * by the constructor.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * A line handed to the TextViewCanvas: its number (negative: none shown), its text and the
 * selected part.
 */
public final class LineData {
  public final int lineNumber;
  public final String text;
  @Nullable
  public final TextRange selection;

  public LineData( int lineNumber, String text, @Nullable TextRange selection ) {
    this.lineNumber = lineNumber;
    this.text = text;
    this.selection = selection;
  }
}
