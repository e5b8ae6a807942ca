/*
 * RenameFileEditor set up to enter a selection pattern under the label "Pattern"; isValidPath
 * accepts any text, so wildcards pass that check.
 */
package nortania;

class PatternInputDialog extends RenameFileEditor {
   public PatternInputDialog(String title, String header, String description, String pattern, String buttonText, PageContext context) {
      super(title, header, description, "Pattern", pattern, buttonText, context);
   }

   @Override
   protected boolean isValidPath(String text) {
      return true;
   }
}
