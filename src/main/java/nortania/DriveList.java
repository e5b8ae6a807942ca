/*
 * Lists the root directories of the default file system as Drive objects, leaving out each root
 * whose file store cannot be read.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The drives: the roots of the default file system that can be read.
 */
public final class DriveList {
  private DriveList() {
  }

  public static List<Drive> list() {
    List<Drive> drives = new ArrayList<>();
    for( Path root : FileSystems.getDefault().getRootDirectories() ) {
      // Each root has its own try, so one failing root drops only itself from the list.
      try {
        drives.add( new Drive( root, Files.getFileStore( root ) ) );
      } catch( IOException e ) {
        // not ready, such as an empty card reader
      }
    }
    return drives;
  }
}
