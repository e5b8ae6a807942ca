/*
 * Joins the command and parameters with a space and trims the result, so a tool without parameters
 * shows no trailing space.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Table column showing each tool's command and parameters.
 */
class ToolCommandColumn extends TextColumn {
  ToolCommandColumn( ToolsPage page, String caption ) {
    super( caption );
  }

  @Override
  public String getText( @NotNull Object element ) {
    CommandLine command = ( (Tool)element ).getCommand();
    return ( command.getCommandLine() + " " + command.getParameters() ).trim();
  }
}
