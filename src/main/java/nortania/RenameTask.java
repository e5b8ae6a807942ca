/*
 * Builds new names from a pattern for a multi-rename.
 */
package nortania;

/**
 * How several entries are renamed: a pattern in which [N] stands for the old name without its
 * extension, [E] for the extension and [C] for the counter 1, 2, ...
 */
final class RenameTask {
  private final String pattern;

  RenameTask( String pattern ) {
    this.pattern = pattern;
  }

  String getPattern() {
    return pattern;
  }

  /**
   * The new name of the entry with this name and (0-based) index.
   */
  String apply( String name, boolean isDirectory, int index ) {
    // Directories have no extension, so [N] stands for their full name.
    String extension = isDirectory ? "" : PathUtil.getExtension( name );
    // Removes the extension and its dot: "a.tar.gz" gives the base "a.tar".
    String base = extension.isEmpty() ? name : name.substring( 0, name.length() - extension.length() - 1 );
    // Example: "[N]_[C].[E]" gives "photo_1.jpg" for photo.jpg at index 0. For a docs directory it
    // gives "docs_1.", and the final dot is then removed.
    String result = pattern.replace( "[N]", base ).replace( "[E]", extension ).replace( "[C]", String.valueOf( index + 1 ) );
    // A name without extension leaves no dot at the end.
    return result.endsWith( "." ) && extension.isEmpty() ? result.substring( 0, result.length() - 1 ) : result;
  }
}
