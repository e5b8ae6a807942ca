/*
 * A completion entry for an exact existing directory, labelled with its full path string.
 */
package nortania;

import java.nio.file.Path;

final class DirectoryItem extends CompletionItem {

  final Path path;

  public DirectoryItem( Path path ) {
    this.path = path;
  }

  @Override
  protected void drawLabel( LabelBuilder context ) {
    context.append( path.toString() );
  }

}
