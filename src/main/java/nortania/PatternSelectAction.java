/*
 * Opens a pattern dialog to select or deselect files in the active tree, depending on select.
 * PatternConfirmListener handles the dialog's result and writes the entered text back into
 * pattern. The static factories return the plain select-all and deselect-all tasks.
 */
package nortania;

public class PatternSelectAction extends BaseTask {
   final boolean select;
   private final Selection fileSelector;
   private final PageContext dialogOwner;

   public static BaseTask selectAction(Selection selection) {
      return new SelectAllAction(selection);
   }

   public static BaseTask deselectAction(Selection selection) {
      return new DeselectAllAction(selection);
   }

   /**
    * Starts as "*" and is replaced by each confirmed entry; it is package-visible so
    * PatternConfirmListener can write it.
    */
   String pattern = "*";

   public PatternSelectAction(boolean select, Selection fileSelector, PageContext dialogOwner) {
      this.select = select;
      this.fileSelector = fileSelector;
      this.dialogOwner = dialogOwner;
   }

   @Override
   protected void run() {
      // The active tree is looked up on every run, so the dialog acts on whichever side is current
      // at that moment.
      FileTree tree = this.fileSelector.getActiveTree();
      RenameFileEditor dialog;
      if (this.select) {
         dialog = new PatternInputDialog("Select", "Select by file pattern", "Enter the pattern for files that should be selected.", this.pattern, "Select", this.dialogOwner);
      } else {
         dialog = new PatternInputDialog("Deselect", "Deselect by file pattern", "Enter the pattern for files that should be deselected.", this.pattern, "Deselect", this.dialogOwner);
      }

      // The dialog's parent is the control of the active tree.
      dialog.setParent(tree.getControl());
      dialog.open(new PatternConfirmListener(this, dialog, tree));
   }
}
