/*
 * A table column that shows each result's file name, aligned to the start of the cell.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameColumn extends TextColumn {

    NameColumn(ChecksumPage page, String title) {
        super(title);
        setAlignment(Alignment.BEGIN);
    }

    public String getName(@NotNull ChecksumResult x) {
        return x.name;
    }

    @Override
    public String getText(@NotNull Object x) {
        return getName((ChecksumResult) x);
    }
}
