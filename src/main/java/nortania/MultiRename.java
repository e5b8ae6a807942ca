/*
 * Dialog that renames a set of entries of one directory by a pattern. The entries are fixed in a
 * list, so each keeps the same index. checkEditor, registered on the pattern field, fills the
 * preview table and stores the pattern as task only when every new name is valid and unique.
 * getTask and getRenames then give that last valid pattern and the resulting path pairs.
 */
package nortania;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renames several entries of a directory by a pattern (see RenameTask) and shows the new names
 * before.
 */
final class MultiRename extends BaseEditor implements EditorListener {
  private static final String DEFAULT_PATTERN = "[N].[E]";

  private final List<FileEntry> entries;
  private final Path directory;
  private final String initialPattern;
  private TextFieldEditor patternField;
  private Table preview;
  /**
   * Null until a check passes; getRenames relies on it being set.
   */
  private RenameTask task;

  MultiRename( Set<FileEntry> entries, Path directory, @Nullable RenameTask last, Context window ) {
    super( 0, null, "Rename " + entries.size() + " entries",
           "[N] is the old name without extension, [E] the extension, [C] a counter.", window );
    this.entries = new ArrayList<>( entries );
    this.directory = directory;
    // The previous task's pattern is offered again, else the default.
    initialPattern = last != null ? last.getPattern() : DEFAULT_PATTERN;
    setTitle( "Rename" );
    getOkAction().setText( "Rename" );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    patternField = TextFieldEditor.create( "Pattern", composite );
    GridBuilder builder = GridBuilder.create( composite );
    builder.add( patternField );
    preview = new Table( composite, SWT.BORDER | SWT.FULL_SELECTION );
    preview.setHeaderVisible( true );
    for( String name : new String[] { "Name", "New Name" } ) {
      TableColumn column = new TableColumn( preview, SWT.LEFT );
      column.setText( name );
      column.setWidth( 200 );
    }
    GridData data = new GridData();
    data.heightHint = 200;
    preview.setLayoutData( data );
    builder.add( preview );
    patternField.setText( initialPattern );
    getValidator().registerCheckingEditor( patternField, this );
    return composite;
  }

  /**
   * Shows the new names; a pattern that gives an empty, invalid or twice the same name is refused.
   */
  @Override
  public void checkEditor( @NotNull CheckableEditor editor ) throws ValidationException {
    RenameTask candidate = new RenameTask( patternField.getText() );
    // Rows are rebuilt on every check, and every entry gets a row even when the pattern is
    // refused.
    preview.removeAll();
    Set<String> names = new HashSet<>();
    String error = null;
    for( int i = 0; i < entries.size(); i++ ) {
      FileEntry entry = entries.get( i );
      // The list position i is passed to the pattern with each name.
      String name = candidate.apply( entry.getName(), entry.isDirectory(), i );
      new TableItem( preview, SWT.NONE ).setText( new String[] { entry.getName(), name } );
      // Errors don't stop the loop, so the message shown belongs to the last bad entry. Two
      // entries both turning into "x" put "x" into names once, and the second add fails.
      if( name.isEmpty() || name.contains( File.separator ) || PathUtil.parse( name ) == null ) {
        error = "Invalid file name: '" + name + "'";
      }
      else if( !names.add( name ) ) {
        error = "The name '" + name + "' comes twice.";
      }
    }
    if( error != null ) {
      throw new ValidationException( error );
    }
    // Only a fully valid pattern replaces task, so a refused edit keeps the last good one.
    task = candidate;
  }

  RenameTask getTask() {
    return task;
  }

  /**
   * The old paths with their new ones, in the order of the entries; unchanged names are left out.
   */
  Map<Path, Path> getRenames() {
    // The LinkedHashMap keeps the entries' order for the renames.
    Map<Path, Path> renames = new LinkedHashMap<>();
    for( int i = 0; i < entries.size(); i++ ) {
      FileEntry entry = entries.get( i );
      String name = task.apply( entry.getName(), entry.isDirectory(), i );
      if( !name.equals( entry.getName() ) ) {
        renames.put( directory.resolve( entry.getName() ), directory.resolve( name ) );
      }
    }
    return renames;
  }
}
