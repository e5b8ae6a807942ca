/*
 * Task given to the pattern dialog's open call; when run, it writes the edited text back to the
 * owning action, so the next dialog starts from it, and applies it to the tree.
 */
package nortania;

class PatternConfirmListener extends BaseTask {
   final RenameFileEditor dialog;
   final FileTree tree;
   final PatternSelectAction owner;

   PatternConfirmListener(PatternSelectAction owner, RenameFileEditor dialog, FileTree tree) {
      this.owner = owner;
      this.dialog = dialog;
      this.tree = tree;
   }

   @Override
   protected void run() {
      this.owner.pattern = this.dialog.getEditedName();
      this.tree.selectByPattern(this.owner.pattern, this.owner.select);
   }
}
