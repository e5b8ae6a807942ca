/*
 * Task that clears the selection in whichever file tree is active when it runs.
 */
package nortania;

class DeselectAllAction extends BaseTask {
   final Selection selector;

   DeselectAllAction(Selection selector) {
      this.selector = selector;
   }

   @Override
   protected void run() {
      FileTree tree = this.selector.getActiveTree();
      tree.deselectAll();
   }
}
