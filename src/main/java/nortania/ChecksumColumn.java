/*
 * A table column that shows whichever digest the owning page currently selects, so it changes when
 * the page's algorithm changes.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ChecksumColumn extends TextColumn {

    final ChecksumPage page;

    ChecksumColumn(ChecksumPage page, String title) {
        super(title);
        this.page = page;
    }

    public String getChecksum(@NotNull ChecksumResult x) {
        return page.checksumOf(x);
    }

    @Override
    public String getText(@NotNull Object x) {
        // Rows are ChecksumResult objects set by ChecksumPage, so the cast holds for this table.
        return getChecksum((ChecksumResult) x);
    }
}
