/*
 * Opens the parent directory of a file with xdg-open, and is offered only when that program is
 * found.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

/**
 * Shows a file's directory in the desktop's file manager through xdg-open, where it is on the
 * PATH.
 */
public final class FileRevealer {
  private final PageContext context;

  public FileRevealer( PageContext context ) {
    this.context = context;
  }

  public boolean isAvailable() {
    return FileUtil.findExecutable( "xdg-open" ) != null;
  }

  public String getName() {
    return "File Manager";
  }

  public void reveal( Path file ) {
    // Only the file's absolute parent directory is passed, not the file itself.
    ProcessLauncher.startOrShowError( List.of( "xdg-open", FileUtil.toPathString( file.toAbsolutePath().getParent() ) ), "Reveal", context );
  }
}
