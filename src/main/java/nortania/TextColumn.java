/*
 * Keeps a fixed caption and an alignment, BEGIN unless set, and leaves the text to subclasses;
 * TableWidget reads the alignment only when the column is added.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a TableWidget that shows a text for each element.
 */
public abstract class TextColumn {
  private final String caption;
  private Alignment alignment = Alignment.BEGIN;

  protected TextColumn( String caption ) {
    this.caption = caption;
  }

  public String getCaption() {
    return caption;
  }

  public Alignment getAlignment() {
    return alignment;
  }

  public void setAlignment( Alignment alignment ) {
    this.alignment = alignment;
  }

  /**
   * A null text shows as an empty cell in TableWidget.
   */
  @Nullable
  public abstract String getText( @NotNull Object element );
}
