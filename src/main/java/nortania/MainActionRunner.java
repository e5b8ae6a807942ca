/*
 * Task that, when run, passes the stored page context to the dialog action's perform method.
 */
package nortania;

final class MainActionRunner extends BaseTask {
   private final DialogAction handler;
   private final PageContext owner;

   public MainActionRunner(DialogAction handler, PageContext owner) {
      this.handler = handler;
      this.owner = owner;
   }

   @Override
   protected void run() {
      this.handler.perform(this.owner);
   }
}
