package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The configured tools in order, telling its listeners of each change.
 */
public final class ToolsManager {
  private final List<Tool> tools = new ArrayList<>();
  private final List<Runnable> listeners = new ArrayList<>();

  public List<Tool> getTools() {
    return tools;
  }

  public void addListener( Runnable listener ) {
    listeners.add( listener );
  }

  /**
   * The first tool for files whose pattern matches the name.
   */
  @Nullable
  public Tool findTool( String fileName ) {
    for( Tool tool : tools ) {
      if( tool.getCommand().getTypeNames().contains( ToolOpenAction.FILE_TYPE.getId() )
          && FileNamePatterns.matcher( tool.getExtension() ).test( fileName ) ) {
        return tool;
      }
    }
    return null;
  }
}
