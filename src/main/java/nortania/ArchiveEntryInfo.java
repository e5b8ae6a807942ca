/*
 * Keeps an archive entry's integer value and an optional range; both range ends pass through
 * normalize when the entry is built.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

final class ArchiveEntryInfo extends ArchiveEntryBase
{
    final int value;

    final ValueRange range;

    public ArchiveEntryInfo(String path, int depth, @Nullable ValueRange range, int value)
    {
        super(path, depth);
        this.value   = value;

        // A null range stays null rather than becoming an empty range.
        this.range = (range != null) ? new ValueRange(normalize(range.start), normalize(range.end)) :
                null;
    }
}
