/*
 * Shows the stored pattern as it is; every element must be a Tool, since it is cast.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Table column showing each tool's file name pattern.
 */
class ToolPatternColumn extends TextColumn {
  ToolPatternColumn( ToolsPage page, String caption ) {
    super( caption );
  }

  @Override
  public String getText( @NotNull Object element ) {
    return ( (Tool)element ).getExtension();
  }
}
