/*
 * A completion item that holds a path's text and whose label starts with a dimmed marker.
 */
package nortania;

import java.nio.file.Path;

/**
 * Completion item that copies pathText into the field when chosen.
 */
abstract class PathTextItem extends CompletionItem {

  protected final String pathText;

  protected PathTextItem( Path path ) {
    // The text is taken once, when the item is made.
    this.pathText = path.toString();
  }

  @Override
  protected void drawLabel( LabelBuilder context ) {
    context.append( "> ", Colors.getDimmed() );
  }

}
