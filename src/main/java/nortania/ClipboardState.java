/*
 * Remembers the last file list this program put on the clipboard, so Paste can tell a cut from a
 * copy.
 */
package nortania;

import java.util.Arrays;

/**
 * The file list this program put on the clipboard, and whether it was cut or copied.
 */
public final class ClipboardState {
  private String[] paths;
  private boolean cut;

  public void set( String[] paths, boolean cut ) {
    this.paths = paths;
    this.cut = cut;
  }

  public boolean isCut() {
    return cut;
  }

  /**
   * Whether the file list on the clipboard is the one this program put there.
   */
  public boolean contains( String[] clipboardPaths ) {
    // Compares element by element, in order; after clear(), nothing matches.
    return paths != null && Arrays.equals( paths, clipboardPaths );
  }

  public void clear() {
    paths = null;
    cut = false;
  }
}
