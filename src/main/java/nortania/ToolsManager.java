/*
 * Loads the tools once in the constructor, then keeps them in memory and writes them out on
 * setTools(). Tools pass in and out as copies, so callers' edits reach the manager and its
 * listeners only through setTools(). findTool() searches in list order, so an earlier tool wins.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The configured tools in order, kept in the settings as "tools" rows (name, pattern, command,
 * parameters, working directory), telling its listeners of each change; also the 7z executable.
 */
public final class ToolsManager {
  private static final String TOOLS_KEY = "tools";
  private static final String SEVEN_ZIP_KEY = "tools.sevenZip";

  private final Settings settings;
  private final List<Tool> tools = new ArrayList<>();
  private final List<Runnable> listeners = new ArrayList<>();

  /**
   * Without stored tools, the default tools.
   */
  public ToolsManager( Settings settings ) {
    this.settings = settings;
    List<String[]> rows = settings.getList( TOOLS_KEY );
    // Only a missing entry brings the defaults; a stored empty list leaves no tools.
    if( rows == null ) {
      tools.addAll( getDefaultTools() );
    }
    else {
      for( String[] row : rows ) {
        // An empty working directory field reads back as null, the reverse of what setTools
        // writes.
        tools.add( new Tool( row[0], row[1], new CommandLine( row[2], row[3] ), TextUtil.emptyToNull( row[4] ) ) );
      }
    }
  }

  /**
   * Copies of the tools: changing them changes nothing until setTools().
   */
  public List<Tool> getTools() {
    // Stream.toList() is unmodifiable, so the tools change only by passing a new list to setTools.
    return tools.stream().map( Tool::copy ).toList();
  }

  /**
   * Replaces the tools, stores them and tells the listeners.
   */
  public void setTools( List<Tool> newTools ) {
    tools.clear();
    List<String[]> rows = new ArrayList<>();
    for( Tool tool : newTools ) {
      tools.add( tool.copy() );
      CommandLine command = tool.getCommand();
      String workingDir = tool.getWorkingDir() != null ? tool.getWorkingDir() : "";
      rows.add( new String[] { tool.getName(), tool.getExtension(), command.getCommandLine(), command.getParameters(), workingDir } );
    }
    settings.putList( TOOLS_KEY, rows );
    // Listeners run over a copy, so one may add or remove listeners while being told.
    for( Runnable listener : new ArrayList<>( listeners ) ) {
      listener.run();
    }
  }

  /**
   * A terminal in the current directory.
   */
  public static List<Tool> getDefaultTools() {
    return List.of( new Tool( "Terminal", "", new CommandLine( "x-terminal-emulator", "" ), null ) );
  }

  @Nullable
  public Path getSevenZipExecutable() {
    String value = settings.get( SEVEN_ZIP_KEY, null );
    return value != null ? Path.of( value ) : null;
  }

  public void setSevenZipExecutable( Path executable ) {
    settings.put( SEVEN_ZIP_KEY, executable.toString() );
  }

  public void addListener( Runnable listener ) {
    listeners.add( listener );
  }

  public void removeListener( Runnable listener ) {
    listeners.remove( listener );
  }

  /**
   * The first tool for files whose pattern matches the name.
   */
  @Nullable
  public Tool findTool( String fileName ) {
    for( Tool tool : tools ) {
      // Only tools whose command takes the file variable qualify, so a matching pattern alone
      // doesn't select a tool.
      if( tool.getCommand().getTypeNames().contains( ToolOpenAction.FILE_TYPE.getId() )
          && FileNamePatterns.matcher( tool.getExtension() ).test( fileName ) ) {
        return tool;
      }
    }
    return null;
  }
}
