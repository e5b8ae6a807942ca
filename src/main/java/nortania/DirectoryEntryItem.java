/*
 * A completion entry for one child directory, holding its file name and hidden flag, which the
 * completer uses for sorting and which set the label's color.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class DirectoryEntryItem extends PathTextItem {

  final String fileName;
  final boolean hidden;

  DirectoryEntryItem( Path path ) {
    super( path );
    this.fileName = path.getFileName().toString();
    // Starts as true, so an entry whose hidden attribute can't be read because of an IOException
    // is treated as hidden.
    boolean hfn = true;
    try {
      hfn = Files.isHidden( path );
    } catch( IOException ioe ) {}
    this.hidden = hfn;
  }

  @Override
  protected void drawLabel( LabelBuilder context ) {
    super.drawLabel( context );
    if( hidden ) {
      // The dimmed color is set before the name is appended, so that it applies to the name text.
      context.setColor( Colors.getDimmed() );
    }
    context.append( fileName );
  }

}
