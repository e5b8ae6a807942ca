/*
 * Task whose run step asks the given task context to navigate to the stored selectable item.
 */
package nortania;

class ActionRunnerTask extends BaseTask {
   final TaskContext action;
   final SelectableItem title;

   ActionRunnerTask(TaskContext owner, String name, TaskContext tree, SelectableItem item) {
      super(name);
      this.action = tree;
      this.title = item;
   }

   @Override
   protected void run() {
      this.action.navigate(this.title);
   }
}
