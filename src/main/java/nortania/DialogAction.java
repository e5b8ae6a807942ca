/*
 * An extra button for a message: the dialog shows its title and calls perform() with the window's
 * context when it is pressed.
 */
package nortania;

/**
 * A further button of a message, such as one that opens a link: its title, and what it does for
 * the window that the message is shown over.
 */
public abstract class DialogAction {
  private final String title;

  protected DialogAction( String title ) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Gets the context of the window that the message is shown over, so the action can use its shell
   * or open further dialogs.
   */
  public abstract void perform( PageContext context );
}
