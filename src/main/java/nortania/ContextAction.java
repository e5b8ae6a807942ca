/*
 * A task that, when run, builds a Context from the application services and shows it.
 */
package nortania;

public class ContextAction extends BaseTask {

  private final AppServices context;

  public ContextAction(AppServices context) {
    this.context = context;
  }

  @Override
  protected void run() {
    new nortania.Context(context).show();
  }

}
