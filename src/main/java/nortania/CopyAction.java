/*
 * Copies the selected table rows to the clipboard, with text produced by the given formatter (the
 * checksum page). One row copies only its formatted value. Several rows copy one line each, with
 * the name padded to the longest name, then two spaces, then the value.
 */
package nortania;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

final class CopyAction extends FilterSupport<TableSelection> {

    private final Function formatter;

    CopyAction(String label, Function formatter, @NotNull TableSelection selection) {
        super(selection);
        this.formatter = formatter;
        setTitle(label);
        init();
    }

    @Override
    protected boolean isEnabled(@NotNull TableSelection selection) {
        return super.isEnabled(selection) && selection.isCopyable();
    }

    protected void execute(@NotNull TableSelection selection) {
        // Several rows are cast to ChecksumResult, so this action relies on the table holding
        // ChecksumResult items.
        List items = selection.getItems();
        if (items.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (items.size() == 1) {
            sb.append((String) formatter.apply(CollectionUtil.first(items)));
        } else {
            // The list is non-empty here, so max() always has a value.
            int max = ((List<ChecksumResult>) items).stream().mapToInt(r -> r.name.length()).max().getAsInt();
            for (ChecksumResult r : (List<ChecksumResult>) items) {
                sb.append(r.name);
                // Padding aligns values: with names "a" and "abc", "a" gets two extra spaces
                // before the two-space gap.
                TextUtil.appendRepeat(' ', max - r.name.length(), sb);
                sb.append("  ");
                sb.append((String) formatter.apply(r));
                sb.append('\n');
            }
        }
        Clipboards.setText(sb.toString());
    }
}
