package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a TableWidget that shows a text for each element.
 */
public abstract class TextColumn {
  private final String caption;

  protected TextColumn( String caption ) {
    this.caption = caption;
  }

  public String getCaption() {
    return caption;
  }

  @Nullable
  public abstract String getText( @NotNull Object element );
}
