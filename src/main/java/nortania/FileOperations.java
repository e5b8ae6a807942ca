package nortania;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells the windows of files changed on disk: refresh() reloads the panels that show the
 * directory of a changed file.
 */
public final class FileOperations {
  private final List<Context> windows;
  private final Set<Path> changedDirectories = new HashSet<>();

  public FileOperations( List<Context> windows ) {
    this.windows = windows;
  }

  public void fileChanged( Path file ) {
    changedDirectories.add( file.getParent() );
  }

  public void refresh() {
    for( Context window : windows ) {
      for( FilePanel panel : window.getPanels() ) {
        if( changedDirectories.contains( panel.getCurrentPath() ) ) {
          panel.refresh();
        }
      }
    }
    changedDirectories.clear();
  }
}
