/*
 * Dialog page for copying one file: the user edits a target path and chooses whether the file time
 * is copied too. Validating the target field turns its text into an absolute path. The stored
 * copy-time preference is keyed by where the source and target sit, so changing the target can
 * switch to another setting key and reload the checkbox. commit stores the final checkbox value,
 * and callers then read getTargetPath and isCopyTime.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CopyFilePage extends BaseEditor implements EditorListener {
   /**
    * Static, so every page reads the same value; it is passed to MoveFileDialog.createTargetField
    * when the control is built.
    */
   private static final BooleanProperty preselectNameOption = new CopyTargetProperty();
   private final Path sourcePath;
   private final Settings settings;
   private TextFieldEditor targetField;
   private ToggleButton copyTimeCheckbox;
   /**
    * Starts as the constructor value and is overwritten on every check of the target field, before
    * the absolute-path and same-path tests run.
    */
   private Path targetPath;
   /**
    * Set only by commit, so it reads false until then.
    */
   private boolean copyTime;

   public CopyFilePage(Path sourcePath, Path targetPath, Settings settings, PageContext context) {
      super(2160, "fmCopyFile", "Copy file", "Select the target file name or directory.", context);
      this.sourcePath = sourcePath;
      this.targetPath = targetPath;
      this.settings = settings;
      this.setTitle("Copy");
      this.getOkAction().setText("Copy");
   }

   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent) {
      if (parent == null) {
         throwNullArgument(0);
      }

      Composite main = WidgetFactory.createComposite(parent);
      this.targetField = MoveFileDialog.createTargetField(this.targetPath, this.sourcePath, preselectNameOption.getValue(), main);
      this.copyTimeCheckbox = new ToggleButton("Copy file time", main);
      // The checkbox starts from the preference that matches the initial target path.
      this.updateCopyTimeState();
      this.targetField.addChangeListener(this.changeListener);
      this.copyTimeCheckbox.addChangeListener(this.changeListener);
      // This registration makes the validator call checkEditor for the target field.
      this.getValidator().registerCheckingEditor(this.targetField, this);
      GridBuilder li = GridBuilder.create(main);
      li.add(this.targetField);
      li.addSeparator();
      li.add(null, this.copyTimeCheckbox);
      // A null composite raises IllegalStateException rather than IllegalArgumentException.
      if (main == null) {
         throwNullArgument(1);
      }

      return main;
   }

   @Override
   public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
      if (editor == null) {
         throwNullArgument(2);
      }

      if (editor == this.targetField) {
         String targetText = this.targetField.getText();
         // Null text fails validation with no message.
         if (targetText == null) {
            throw new ValidationException();
         }

         // "name.*" keeps the source file's extension
         if (targetText.endsWith(".*")) {
            String sourceName = this.sourcePath.getFileName().toString();
            // 46 is the char code of '.'. With source "report.txt", "backup.*" becomes
            // "backup.txt"; a source name with no dot, or only a leading one such as ".bashrc",
            // leaves ".*" in the text.
            int lastDot = sourceName.lastIndexOf(46);
            if (lastDot > 0) {
               targetText = targetText.substring(0, targetText.length() - 2) + sourceName.substring(lastDot);
            }
         }

         // The key is read before targetPath changes, so a switch of key can be detected at the
         // end.
         String copyTimeSettingId = (String)this.getCopyTimeSettings().first;

         try {
            this.targetPath = Paths.get(targetText);
         } catch (InvalidPathException e) {
            throw new ValidationException("No valid path.");
         }

         // A relative target is placed beside the source: source /home/u/a.txt with "../b.txt"
         // gives /home/b.txt. A relative source has no folder to resolve against, so it requires
         // an absolute target.
         if (!this.targetPath.isAbsolute()) {
            if (!this.sourcePath.isAbsolute()) {
               throw new ValidationException("Provide an absolute path.");
            }

            this.targetPath = this.sourcePath.resolveSibling(this.targetPath).normalize();
         }

         if (this.sourcePath.equals(this.targetPath)) {
            throw new ValidationException("Can't overwrite same path.");
         }

         // When the key changed, the checkbox value is first saved under the old key and the
         // checkbox is then reloaded from the new one. For example, with source /d/a.txt and a
         // target moved from /e/a.txt to /d/b.txt, the value goes to "copyFileTime" and the box
         // loads "copyFileTimeInDir", which defaults to false.
         if (!copyTimeSettingId.equals((String)this.getCopyTimeSettings().first)) {
            this.settings.setBoolean(copyTimeSettingId, this.copyTimeCheckbox.isSelected());
            this.updateCopyTimeState();
         }
      }

   }

   @Override
   protected void commit() {
      // The value is stored under the key for the final target before the base commit runs.
      this.copyTime = this.copyTimeCheckbox.isSelected();
      this.settings.setBoolean((String)this.getCopyTimeSettings().first, this.copyTime);
      super.commit();
   }

   public Path getTargetPath() {
      return this.targetPath;
   }

   public boolean isCopyTime() {
      return this.copyTime;
   }

   private void updateCopyTimeState() {
      Pair idAndDefault = this.getCopyTimeSettings();
      this.copyTimeCheckbox.setSelected(this.settings.getBoolean((String)idAndDefault.first, (Boolean)idAndDefault.second));
   }

   /**
    * Returns the key and its default. A relative source gives "copyFileTimeFromArchive"; a target
    * with the same parent gives "copyFileTimeInDir"; anything else gives "copyFileTime". Only the
    * in-directory key defaults to false. Objects.equals also counts two null parents as equal.
    */
   private Pair getCopyTimeSettings() {
      String id = "copyFileTime";
      if (!this.sourcePath.isAbsolute()) {
         id = "copyFileTimeFromArchive";
      } else if (this.targetPath != null && Objects.equals(this.targetPath.getParent(), this.sourcePath.getParent())) {
         id = "copyFileTimeInDir";
      }

      return new Pair(id, id.equals("copyFileTimeInDir") ? Boolean.FALSE : Boolean.TRUE);
   }

   /**
    * Code 1 builds an IllegalStateException for a null return value; every other code builds an
    * IllegalArgumentException that names an argument label.
    */
   private static void throwNullArgument(int n) {
      String format;
      RuntimeException exception;
      switch(n) {
      case 1:
         format = "@NotNull method must not return null";
         break;
      default:
         format = "Argument %s for @NotNull parameter must not be null";
      }

      int argCount;
      switch(n) {
      case 1:
         argCount = 0;
         break;
      default:
         argCount = 1;
      }

      Object[] objs = new Object[argCount];
      switch(n) {
      case 1:
         break;
      default:
         objs[0] = "0";
      }

      String s = String.format(format, objs);
      switch(n) {
      case 1:
         exception = new IllegalStateException(s);
         break;
      default:
         exception = new IllegalArgumentException(s);
      }

      throw exception;
   }
}
