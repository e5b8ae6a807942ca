/*
 * Opens a text file in its own SWT shell for editing, with a File menu to save and close. The
 * lines come from DocumentContent.load() and are joined with the widget's line delimiter. While
 * the shell is open the document is listed in the DocumentRegistry, so find() can bring an open
 * file to the front instead of opening it twice. Every edit puts a star in the title; a successful
 * save removes it, and a failed save shows an error over this shell.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.Nullable;

/**
 * A file opened as text in a window of its own; File > Save writes it back.
 */
public final class Document {
  private final DocumentContent content;
  private final List<String> lines;
  private final DocumentRegistry registry;
  private Shell shell;
  private Text text;

  public Document( DocumentContent content, List<String> lines, DocumentRegistry registry ) {
    this.content = content;
    this.lines = lines;
    this.registry = registry;
  }

  /**
   * The open document of the file, or null.
   */
  @Nullable
  public static Document find( Path path, DocumentRegistry registry ) {
    // A linear search of the open documents; Path.equals() compares the paths as given, so the
    // caller has to pass the path in the same form the document was loaded with.
    for( Document document : registry.getDocuments() ) {
      if( document.content.getPath().equals( path ) ) {
        return document;
      }
    }
    return null;
  }

  public void open() {
    // open() must run before activate() or any menu action, because they all use the shell and
    // text that are created here.
    shell = new Shell( Display.getDefault() );
    shell.setLayout( new FillLayout() );
    text = new Text( shell, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL );
    // The font is owned by this document and is disposed in the shell's dispose listener below.
    Font font = new Font( shell.getDisplay(), "Monospace", 10, SWT.NORMAL );
    text.setFont( font );
    text.setText( String.join( Text.DELIMITER, lines ) );
    // The listener is added after setText() above, so filling in the text does not mark the
    // document as modified.
    text.addListener( SWT.Modify, event -> setModified( true ) );
    Menu bar = new Menu( shell, SWT.BAR );
    MenuItem cascade = new MenuItem( bar, SWT.CASCADE );
    cascade.setText( "&File" );
    Menu menu = new Menu( shell, SWT.DROP_DOWN );
    cascade.setMenu( menu );
    addItem( menu, "Save", 'S', this::save );
    addItem( menu, "Close", 'W', shell::close );
    shell.setMenuBar( bar );
    // Registered only while the shell is alive: the dispose listener takes the document out again
    // when the window closes by any route.
    registry.add( this );
    shell.addDisposeListener( event -> {
      registry.remove( this );
      font.dispose();
    } );
    // Sets the first title, without a star.
    setModified( false );
    shell.setSize( 700, 500 );
    shell.open();
  }

  public void activate() {
    // A minimized window is restored before it is forced to the front.
    shell.setMinimized( false );
    shell.forceActive();
  }

  private static void addItem( Menu menu, String label, char key, Runnable action ) {
    MenuItem item = new MenuItem( menu, SWT.PUSH );
    item.setText( label );
    // The accelerator is the key combined with the platform's primary modifier from KeyModifiers.
    item.setAccelerator( KeyModifiers.PRIMARY | key );
    item.addListener( SWT.Selection, event -> action.run() );
  }

  private void save() {
    try {
      // The limit -1 keeps trailing empty strings, so a final line end survives: "a\nb\n" splits
      // to ["a", "b", ""] and is joined back to "a\nb\n".
      content.save( Arrays.asList( text.getText().split( "\r?\n", -1 ) ) );
      setModified( false );
    } catch( IOException e ) {
      // The star stays after a failed save, because setModified(false) is skipped when save()
      // throws.
      MessageDialog.showError( null, "Save", "Failed to save '" + content.getPath() + "'.", e.getMessage(), false, () -> shell );
    }
  }

  /**
   * The title names the file, with a star while it has unsaved changes.
   */
  private void setModified( boolean modified ) {
    // For /home/u/notes.txt edited, the title reads "*notes.txt - /home/u".
    shell.setText( ( modified ? "*" : "" ) + PathUtil.getName( content.getPath() ) + " - " + content.getPath().getParent() );
  }
}
