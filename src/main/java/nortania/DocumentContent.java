/*
 * Reads a file as UTF-8 text, splits it into lines and keeps what is needed to write it back.
 * load() notes the file's line end, so a file with CRLF line ends is saved with them again. save()
 * joins the edited lines with that line end, overwrites the file, and then tells the onSaved
 * callback the path.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The file of an internal document: read as UTF-8 text and saved back with the line ends it had.
 */
public final class DocumentContent {
  private final Path path;
  /**
   * Either "\r\n" or "\n", chosen once at load time for the whole file.
   */
  private final String lineEnd;
  private final Consumer<Path> onSaved;

  private DocumentContent( Path path, String lineEnd, Consumer<Path> onSaved ) {
    this.path = path;
    this.lineEnd = lineEnd;
    this.onSaved = onSaved;
  }

  /**
   * The content and the lines of the file; onSaved is told after each save.
   */
  public static Pair<DocumentContent, List<String>> load( Path path, Consumer<Path> onSaved ) throws IOException {
    String text = Files.readString( path );
    // A single "\r\n" anywhere makes the whole file count as CRLF; a file with none, even an empty
    // one, gets "\n".
    String lineEnd = text.contains( "\r\n" ) ? "\r\n" : "\n";
    // The same split as Document.save(), with limit -1, so a trailing line end shows up as a last
    // empty line and is written back.
    return new Pair<>( new DocumentContent( path, lineEnd, onSaved ), Arrays.asList( text.split( "\r?\n", -1 ) ) );
  }

  public Path getPath() {
    return path;
  }

  public void save( List<String> lines ) throws IOException {
    Files.writeString( path, String.join( lineEnd, lines ) );
    // The callback runs only after writeString() returns; when the write throws, onSaved is not
    // called.
    onSaved.accept( path );
  }
}
