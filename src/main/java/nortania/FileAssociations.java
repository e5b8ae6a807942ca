/*
 * Keeps the openers that turn a file into a panel item, such as an archive listing. A loader
 * registers them: setLoader() runs it at once, and reload() empties the list and runs it again.
 * findItem() asks each opener in registration order and returns the first item any of them gives.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * What a file can be opened as in a panel, such as an archive whose entries are listed.
 */
public final class FileAssociations {
  private final List<Function<Path, SelectableItem>> openers = new ArrayList<>();
  /**
   * Starts as a loader that does nothing, so reload() works before setLoader() was called.
   */
  private Runnable loader = () -> {
  };

  /**
   * Sets what registers the openers, and runs it.
   */
  public void setLoader( Runnable loader ) {
    this.loader = loader;
    reload();
  }

  /**
   * Registers the openers again, such as when the programs they need have changed.
   */
  public void reload() {
    // Cleared first, so running the loader again does not register every opener twice.
    openers.clear();
    loader.run();
  }

  public void register( Function<Path, SelectableItem> opener ) {
    openers.add( opener );
  }

  /**
   * The item that the file opens as, or null when nothing handles it.
   */
  @Nullable
  public SelectableItem findItem( Path file, boolean gotoDirectory ) {
    // The first opener that gives a non-null item wins, so the order of registration decides
    // between openers that handle the same file.
    for( Function<Path, SelectableItem> opener : openers ) {
      SelectableItem item = opener.apply( file );
      if( item != null ) {
        return item;
      }
    }
    return null;
  }
}
