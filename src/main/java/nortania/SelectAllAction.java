/*
 * Task that selects every entry in whichever file tree is active when it runs.
 */
package nortania;

class SelectAllAction extends BaseTask {
   final Selection selector;

   SelectAllAction(Selection selector) {
      this.selector = selector;
   }

   @Override
   protected void run() {
      FileTree tree = this.selector.getActiveTree();
      tree.selectAll();
   }
}
