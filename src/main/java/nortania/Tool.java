/*
 * Holds a tool's name, pattern, command and optional working directory. The no-argument
 * constructor leaves them null until set(), and copy() makes a new Tool that shares the same
 * CommandLine.
 */
package nortania;

import java.nio.file.Path;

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

  /**
   * A tool whose values set() gives.
   */
  public Tool() {
  }

  public void set( String name, String extension, CommandLine command, @Nullable Path workingDir ) {
    this.name = name;
    this.extension = extension;
    this.command = command;
    // The working directory is kept as a string; null stays null.
    this.workingDir = workingDir != null ? workingDir.toString() : null;
  }

  public Tool copy() {
    return new Tool( name, extension, command, workingDir );
  }

  public ActionKey getKey() {
    // The Terminal tool gets tool:Terminal, so tools with the same name share a key.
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
