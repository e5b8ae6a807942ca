/*
 * Maps file name patterns to the commands that open matching files. The mappings are read once,
 * when the object is built. findEditors() goes through them in stored order and collects every
 * match, not only the first one. When nothing is stored, a single "*" mapping with an empty
 * command sends every file to the internal editor.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Which editor opens a file: mappings of a file name pattern to a command with the file as its
 * ${file} parameter, or to no command, which means the internal editor. They are kept in the
 * settings as "editors" rows (pattern, command, parameters); without them every file opens in
 * the internal editor.
 */
public final class EditorMappings {
  public static final TargetType FILE_PARAMETER = ToolOpenAction.FILE_TYPE;

  /**
   * Each row is pattern, command, parameters; the code reads indexes 0 to 2, so every stored row
   * needs at least three entries.
   */
  private final List<String[]> mappings;

  public EditorMappings( Settings settings ) {
    List<String[]> stored = settings.getList( "editors" );
    mappings = stored != null ? stored : List.<String[]>of( new String[] { "*", "", "" } );
  }

  /**
   * The commands of the mappings that match the file name, in order; null stands for the internal
   * editor.
   */
  public List<CommandLine> findEditors( String fileName, boolean caseSensitive ) {
    List<CommandLine> editors = new ArrayList<>();
    for( String[] mapping : mappings ) {
      // When the match ignores case, both pattern and name are lowercased with Locale.ROOT, so
      // "README.MD" is compared as "readme.md" whatever the user's locale.
      String pattern = caseSensitive ? mapping[0] : mapping[0].toLowerCase( Locale.ROOT );
      if( FileNamePatterns.matcher( pattern ).test( caseSensitive ? fileName : fileName.toLowerCase( Locale.ROOT ) ) ) {
        // An empty command becomes a null entry, which stands for the internal editor.
        editors.add( mapping[1].isEmpty() ? null : new CommandLine( mapping[1], mapping[2] ) );
      }
    }
    return editors;
  }
}
