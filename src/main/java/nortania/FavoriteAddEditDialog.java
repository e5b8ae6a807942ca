/*
 * Dialog for adding or editing a favorite, made of a name field, a directory field and an optional
 * one-character Shift shortcut. Checks run at two levels: checkEditor tests one editor at a time,
 * and validate then compares the whole entry against the other favorites. createControl has to run
 * before any load, check or save, because it creates the editors that these methods read. commit
 * and load cast their input to Favorite and pass it to saveFavorite and loadFavorite.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FavoriteAddEditDialog extends AbstractEditDialog implements EditorListener
{
    /**
     * The favorites that a new or edited entry must not clash with. When editing, the page passes
     * a copy that leaves out the favorite being edited, so it cannot clash with itself.
     */
    private final List              existingFavorites;

    private TextFieldEditor                    nameField;
    private DirectoryFieldEditor                dirField;
    private ToggleButton            shortcutCheckBox;
    private TextFieldEditor                    shortcutField;

    public FavoriteAddEditDialog(Image icon, String caption, List existingFavorites, PageContext context)
    {
        super("fmFavoriteAddEdit", caption, "Define the name and path of the favorite. You may "
                + "configure an optional Shift+<digit/letter> shortcut that switches to this path.",
                icon, context);
        this.existingFavorites = existingFavorites;
    }

    @Override
    public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException
    {
        if (editor == nameField)
        {
            if (nameField.getValidText() == null) throw new ValidationException();
        }
        else if (editor == dirField.getTextEditor())
        {
            // The directory editor is registered by its inner text editor, so the comparison uses
            // that editor and not dirField itself.
            dirField.checkPath();
        }
        else if (editor == shortcutCheckBox || editor == shortcutField)
        {
            // While the checkbox is cleared, the shortcut text is ignored, even if it is invalid.
            if (shortcutCheckBox.isSelected())
            {
                String str = shortcutField.getText();
                // The text must be exactly one character, for example "7" or "a"; an empty text or
                // a longer one is refused.
                if (str.length() != 1) throw new ValidationException();
                char ch = str.charAt(0);
                if (!isShortcutChar(ch)) throw new ValidationException();
            }
        }
    }

    @Override
    protected void validate() throws ValidationException
    {
        super.validate();

        String name   = nameField.getValidText();
        // By this point the base checks have passed, so a missing path counts as an error here.
        Path   dir    = Check.notNull(dirField.getPath());
        // A value of 0 means no shortcut, and the shortcut comparison in the loop is then skipped.
        char   ch     = shortcutChar();

        // The checks run for each favorite in the order directory, name, shortcut, and the first
        // match throws. A favorite with the same directory and the same name therefore reports
        // only the directory message.
        for (Favorite fav : (List<Favorite>) existingFavorites)
        {
            if (fav.getPath().equals(dir))
            {
                throw new ValidationException("For this directory a favorite already exists.");
            }
            else if (fav.getName().equals(name))
            {
                throw new ValidationException("This name is already used for a different favorite.");
            }
            else if (ch != 0)
            {
                if (fav.getShortcut() == ch)
                {
                    throw new ValidationException("This shortcut is already used for a different favorite.");
                }
            }
        }
    }

    @Override
    @NotNull
    protected          Control        createControl(@NotNull Composite bodyUI)
    {
        Composite bodyContainer = WidgetFactory.createComposite(bodyUI);

        nameField = TextFieldEditor.create("Name", bodyContainer);
        nameField.setWidthInChars(10);

        dirField = DirectoryFieldEditor.create("Directory", true, "Select the directory for the favorite.", getWindow(), bodyContainer);

        shortcutCheckBox = new ToggleButton("Shortcut Shift+", bodyContainer);

        shortcutField = new TextFieldEditor(null, false, bodyContainer);
        shortcutField.prepare();
        shortcutField.setTextLimit(1);
        shortcutField.setWidthInChars(2);

        // The shortcut field is enabled only while the checkbox is selected. The direct call after
        // the listener sets the starting state.
        shortcutCheckBox.addSelectionListener(event -> updateShortcutEnabled());
        updateShortcutEnabled();

        registerEditors(getValidator());

        nameField.addChangeListener(changeListener);
        dirField.addChangeListener(changeListener);
        shortcutCheckBox.addChangeListener(changeListener);

        GridBuilder b = GridBuilder.create(bodyContainer);
        b.add(nameField);
        b.addGap();
        b.add(dirField);
        b.addSmallGap();
        // The label slot is null, so the checkbox and the shortcut field fill the row together.
        b.add(null, RowBuilder.createCompact(bodyContainer).add(shortcutCheckBox).addGap().add(shortcutField.getControl()));

        return bodyContainer;
    }

    protected          void           loadFavorite(@NotNull Favorite fav)
    {
        nameField.setText(fav.getName());
        dirField.setText(fav.getPath().toString());
        char ch = fav.getShortcut();
        // A favorite without a shortcut leaves the checkbox cleared and the field empty.
        if (ch != 0)
        {
            shortcutCheckBox.setSelected(true);
            shortcutField.setText(String.valueOf(ch));
        }
    }

    @Override
    protected          void           setInitialFocus()
    {
        nameField.setFocus();
    }

    protected          void           saveFavorite(@Nullable Favorite fav, Consumer callback)
    {
        String name = nameField.getValidText();
        Path   dir  = dirField.getPath();

        // On an invalid name or directory the method returns without calling the callback, so
        // nothing is stored.
        if (name == null || dir == null) return;

        char ch = shortcutChar();

        // In add mode there is no favorite yet, so a new one is created; in edit mode the given
        // favorite is changed in place.
        if (fav == null)
        {
            fav = new Favorite();
        }
        fav.set(name, dir, ch);

        callback.accept(fav);
    }

    private char                        shortcutChar()
    {
        // The result is 0 when the checkbox is cleared or the field is empty; otherwise it is the
        // first character after Favorite.normalizeShortcut.
        char ch = 0;
        if (shortcutCheckBox.isSelected())
        {
            String str = shortcutField.getText();
            if (!str.isEmpty())
            {
                ch = (char) Favorite.normalizeShortcut(str.charAt(0));
            }
        }
        return ch;
    }

    private void        updateShortcutEnabled()
    {
        shortcutField.setEnabled(shortcutCheckBox.isSelected());
    }

    private void        registerEditors(EditorRegistry regs)
    {
        regs.registerCheckingEditor(nameField, this);
        regs.registerCheckingEditor(dirField.getTextEditor(), this);
        regs.registerCheckingEditor(shortcutCheckBox, this);
        regs.registerCheckingEditor(shortcutField, this);
    }

    @Override
    protected          void           commit(@Nullable Object input, Consumer callback)
    {
        saveFavorite((Favorite) input, callback);
    }

    @Override
    protected          void           load(@NotNull Object input)
    {
        loadFavorite((Favorite) input);
    }

    public static           boolean             isShortcutChar(char ch)
    {
        // A character is accepted when FavoritesManager counts it as a digit or as a letter.
        return (FavoritesManager.isDigit(ch) || FavoritesManager.isLetter(ch));
    }
}
