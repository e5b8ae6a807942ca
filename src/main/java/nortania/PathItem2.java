package nortania;

import java.nio.file.Path;

/**
 * Completion item that copies pathText into the field when chosen.
 */
abstract class PathItem2 extends CompletionItem {

  protected final String pathText;

  protected PathItem2( Path path ) {
    this.pathText = path.toString();
  }

  @Override
  protected void drawLabel( LabelBuilder context ) {
    context.append( "> ", Colors.getDimmed() );
  }

}
