/*
 * A root directory of the file system with its store's name and its free space, both read once
 * when the Drive is built. The name is null when the store reports an empty one. The free space is
 * the whole percentage of the total space that is usable.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * A root of the file systems, such as / or C:\, with the name and the free space of its store.
 */
public final class Drive {
  private final Path path;
  private final String label;
  private final int freePercent;

  Drive( Path path, FileStore store ) throws IOException {
    this.path = path;
    label = TextUtil.emptyToNull( store.name() );
    // Integer division rounds down: 37.9 GB usable of 100 GB gives 37. A store that reports a
    // total of 0 gets 0 rather than a division by zero.
    freePercent = store.getTotalSpace() > 0 ? (int)( 100 * store.getUsableSpace() / store.getTotalSpace() ) : 0;
  }

  public Path getPath() {
    return path;
  }

  @Nullable
  public String getLabel() {
    return label;
  }

  public int getFreePercent() {
    return freePercent;
  }
}
