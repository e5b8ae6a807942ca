/*
 * Completes a file name at the caret on Ctrl+Space. install hooks the key; complete splits the
 * text before the caret into a directory part and a name prefix, lists the matching entries of
 * that directory and inserts the longest start they all share. Relative input only completes after
 * setBaseDirectory has been called. directoriesOnly and isAllowed narrow the matches.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Completes the path typed into a text field: Ctrl+Space adds the rest of the name when one entry
 * of the typed directory starts like it, else what all such entries share. A relative path is
 * taken from the base directory.
 */
class InputField {
  private final boolean directoriesOnly;
  private Path baseDirectory;

  InputField( boolean directoriesOnly ) {
    this.directoriesOnly = directoriesOnly;
  }

  void setBaseDirectory( Path baseDirectory ) {
    this.baseDirectory = baseDirectory;
  }

  void install( Text text ) {
    text.addListener( SWT.KeyDown, event -> {
      // MOD1 is Ctrl, or Command on Mac; clearing doit keeps the space from being typed into the
      // field.
      if( event.character == ' ' && ( event.stateMask & SWT.MOD1 ) != 0 ) {
        event.doit = false;
        complete( text );
      }
    } );
  }

  /**
   * Whether entries whose names start with the character are offered.
   */
  protected boolean isAllowed( char c ) {
    return true;
  }

  private void complete( Text text ) {
    String typed = text.getText().substring( 0, text.getCaretPosition() );
    // Text after the caret is ignored. For "/home/us" the last slash is at 5, so slash is 6, the
    // directory part is "/home/" and prefix is "us".
    int slash = typed.lastIndexOf( '/' ) + 1;
    String prefix = typed.substring( slash );
    Path directory = PathUtil.parse( typed.substring( 0, slash ) );
    if( directory == null || baseDirectory == null && !directory.isAbsolute() ) {
      return;
    }
    // Path.resolve returns an absolute directory unchanged, so the base only applies to relative
    // input.
    directory = baseDirectory != null ? baseDirectory.resolve( directory ) : directory;
    List<String> names = new ArrayList<>();
    try( Stream<Path> children = Files.list( directory ) ) {
      children.filter( path -> !directoriesOnly || Files.isDirectory( path ) )
        .map( path -> path.getFileName().toString() )
        .filter( name -> name.startsWith( prefix ) && isAllowed( name.charAt( 0 ) ) )
        .forEach( names::add );
    } catch( IOException e ) {
      return;
    }
    if( names.isEmpty() ) {
      return;
    }
    // Every name starts with prefix, so common never gets shorter than prefix; the shrinking stops
    // at the latest at the empty string, which every name starts with. For "user" and "users",
    // common stays "user".
    String common = names.get( 0 );
    for( String name : names ) {
      while( !name.startsWith( common ) ) {
        common = common.substring( 0, common.length() - 1 );
      }
    }
    // A lone directory match gets a slash, so the next Ctrl+Space lists its contents.
    if( names.size() == 1 && Files.isDirectory( directory.resolve( common ) ) ) {
      common += "/";
    }
    // Only the part beyond what was typed is inserted: prefix "us" and common "user/" insert
    // "er/".
    text.insert( common.substring( prefix.length() ) );
  }
}
