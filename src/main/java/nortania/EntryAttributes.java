/*
 * The modification time and Unix mode that an archive stores for an entry; of() turns a Date into
 * a FileTime by its milliseconds.
 */
package nortania;

import java.nio.file.attribute.FileTime;
import java.util.Date;

/**
 * What an archive keeps of an entry besides its content: its modification time and its Unix mode
 * (0 for none).
 */
public record EntryAttributes( FileTime time, int mode ) {
  public static EntryAttributes of( Date time, int mode ) {
    return new EntryAttributes( FileTime.fromMillis( time.getTime() ), mode );
  }
}
