package nortania;

/**
 * Task that calls the tree's execute with the item given at construction.
 */
class ActionRunnerTask extends BaseTask {
   final FileTree action;
   final SelectableItem title;

   ActionRunnerTask(FileTreeCommands owner, String name, FileTree tree, SelectableItem item) {
      super(name);
      this.action = tree;
      this.title = item;
   }

   @Override
   protected void run() {
      this.action.execute(this.title);
   }
}
