package nortania;

/**
 * A further button of a message, such as one that opens a link.
 */
public abstract class DialogAction extends BaseTask {
  protected DialogAction( String title ) {
    super( title );
  }
}
