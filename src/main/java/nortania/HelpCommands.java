/*
 * Holds the help menu's command keys as constants; it cannot be instantiated.
 */
package nortania;

/**
 * The commands of the help menu shared by all windows.
 */
public final class HelpCommands {
  public static final ActionKey HELP_TOPICS = new ActionKey( "HELP_TOPICS" );

  private HelpCommands() {
  }
}
