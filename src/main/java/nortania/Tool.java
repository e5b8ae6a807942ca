package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * A configured tool: the program that files matching its pattern are opened with.
 */
public final class Tool {
  private String name;
  private String extension;
  private CommandLine command;
  private String workingDir;

  public Tool( String name, String extension, CommandLine command, @Nullable String workingDir ) {
    this.name = name;
    this.extension = extension;
    this.command = command;
    this.workingDir = workingDir;
  }

  public ActionKey getKey() {
    return new ActionKey( "tool:" + name );
  }

  public String getName() {
    return name;
  }

  /**
   * The file name pattern, see FileNamePatterns.
   */
  public String getExtension() {
    return extension;
  }

  public CommandLine getCommand() {
    return command;
  }

  @Nullable
  public String getWorkingDir() {
    return workingDir;
  }
}
