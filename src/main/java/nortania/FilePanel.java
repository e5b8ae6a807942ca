/*
 * Builds one panel of a window, a toolbar and path label above a FileTree, and drives what that
 * tree shows. Every navigation goes through show(), which lists the target, drops hidden entries
 * unless they are enabled, adds the '..' row below the root, sorts by the view mode and only then
 * makes the target current; a read failure shows an error dialog and leaves the panel unchanged.
 * selectOnShow() picks the cursor row before show() runs, because it reads the current item and
 * cursor that show() replaces. After each successful change the window's selection is updated so
 * that commands can re-evaluate.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * One panel of a window: the path of its location above the table of its entries, with the
 * history of the locations it showed.
 */
public final class FilePanel implements TaskContext {
  private final Context window;
  private final Composite composite;
  private final ToolBar toolBar;
  private final Label pathLabel;
  private final FileTree tree;
  private final History history = new History();
  private SelectableItem item;
  private ViewMode viewMode = ViewMode.NAME;

  FilePanel( Context window, Composite parent ) {
    this.window = window;
    composite = new Composite( parent, SWT.NONE );
    composite.setLayout( new GridLayout( 2, false ) );
    toolBar = new ToolBar( composite, SWT.FLAT );
    pathLabel = new Label( composite, SWT.NONE );
    pathLabel.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
    // Moving the cursor in the table updates the window's selection, so commands follow it.
    tree = new FileTree( composite, () -> window.getSelection().update() );
    tree.getControl().setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 2, 1 ) );
    // Focus makes this panel the active one in the window's selection.
    tree.getControl().addListener( SWT.FocusIn, event -> window.getSelection().setActive( this ) );
    tree.getControl().addListener( SWT.MouseDoubleClick, event -> open() );
  }

  /**
   * A button for the history command whose arrow always lists the history.
   */
  void addHistoryButton( BaseTask task ) {
    ToolItem button = new ToolItem( toolBar, SWT.DROP_DOWN );
    button.setImage( task.getIcon() );
    button.setToolTipText( task.getTooltip() );
    window.getSelection().addListener( task );
    button.addListener( SWT.Selection, event -> {
      // A click on the arrow part of the drop-down opens the history menu; a click anywhere else
      // performs the task.
      if( event.detail != SWT.ARROW ) {
        task.perform();
        return;
      }
      Menu menu = new Menu( toolBar.getShell(), SWT.POP_UP );
      ( (MenuProvider)task ).fillMenu( new MenuSink( menu ) );
      menu.setLocation( toolBar.toDisplay( event.x, event.y ) );
      menu.setVisible( true );
    } );
  }

  Composite getComposite() {
    return composite;
  }

  public FileTree getTree() {
    return tree;
  }

  public SelectableItem getItem() {
    return item;
  }

  public ViewMode getViewMode() {
    return viewMode;
  }

  public void setViewMode( ViewMode viewMode ) {
    this.viewMode = viewMode;
    refresh();
  }

  @Override
  public Comparator<FileEntry> getComparator() {
    return viewMode.getComparator();
  }

  /**
   * Goes to the target; when it stands in the history, it becomes the current entry there.
   */
  @Override
  public void navigate( SelectableItem target ) {
    // Unlike navigateTo, this does not extend the history; the target becomes its current entry,
    // as when going back or forward.
    if( show( target, selectOnShow( target ) ) ) {
      history.select( target );
      window.getSelection().update();
    }
  }

  @Override
  public void navigateTo( SelectableItem target ) {
    navigateTo( target, true );
  }

  /**
   * Shows the directory; for a file, its folder with the file under the cursor.
   */
  @Override
  public void navigateTo( Path path ) {
    if( Files.exists( path ) && !Files.isDirectory( path ) ) {
      // A file leads to its folder, with the file's name set as a one-shot cursor hint.
      FileItem folder = FileItem.forDirectory( path.toAbsolutePath().getParent() );
      folder.select( path );
      navigateTo( folder, true );
    }
    else {
      navigateTo( FileItem.forDirectory( path ), true );
    }
  }

  /**
   * Shows the target's entries; when they can't be read, the error is shown and the panel stays
   * where it is. Coming up from a child puts the cursor on that child.
   */
  @Override
  public void navigateTo( SelectableItem target, boolean addToHistory ) {
    // selectOnShow runs first because show() replaces the item and the cursor rows it inspects.
    if( !show( target, selectOnShow( target ) ) ) {
      return;
    }
    if( addToHistory ) {
      history.add( target );
    }
    window.getSelection().update();
  }

  /**
   * The entry the cursor goes to: the child we came up from, or on the same location the one it
   * was on.
   */
  private String selectOnShow( SelectableItem target ) {
    // A hint from FileItem.select wins and is used up here.
    String select = target instanceof FileItem fileItem ? fileItem.takeSelect() : null;
    if( select != null ) {
      return select;
    }
    FileEntry cursor = tree.getCursorEntry();
    // On the same location, as on a refresh, the cursor stays on the same name even if sorting
    // moved the row.
    if( target.equals( item ) ) {
      return cursor != null ? cursor.getName() : null;
    }
    // When the target is the current item's parent, the current item's name is the row the cursor
    // lands on.
    return item != null && target.equals( item.getParent() ) ? item.getName() : null;
  }

  @Override
  public void refresh() {
    if( item == null ) {
      return;
    }
    // Re-reads the current location, and selectOnShow keeps the cursor on the entry it was on.
    show( item, selectOnShow( item ) );
    window.getSelection().update();
  }

  /**
   * Shows the entries again, sorted, with the sizes they have now.
   */
  @Override
  public void refreshEntries() {
    // Works on the rows already loaded without re-reading the directory, so sizes set on entries
    // afterwards are shown and marks stay.
    List<FileEntry> entries = new ArrayList<>( tree.getEntries() );
    entries.sort( getComparator() );
    FileEntry cursor = tree.getCursorEntry();
    tree.setEntries( entries, cursor != null ? cursor.getName() : null );
  }

  private boolean show( SelectableItem target, String select ) {
    List<FileEntry> entries;
    try {
      // Copied because the list is changed below.
      entries = new ArrayList<>( target.list() );
    } catch( IOException e ) {
      MessageDialog.showError( null, "Open", "Failed to read the directory '" + target.getPath() + "'.",
                               String.valueOf( e.getMessage() ), false, window );
      return false;
    }
    // The setting is read on every show, so toggling it takes effect at the next refresh.
    boolean showHidden = window.getServices().getShowHidden().get();
    entries.removeIf( entry -> entry.isHidden() && !showHidden );
    // No parent, as at the root, means no '..' row.
    if( target.getParent() != null ) {
      entries.add( FileEntry.parent() );
    }
    // Sorting happens after '..' is added, so the comparator decides where that row goes.
    entries.sort( getComparator() );
    // The panel's state changes only after the listing succeeded.
    item = target;
    pathLabel.setText( target.toString() );
    tree.setEntries( entries, select );
    composite.layout();
    return true;
  }

  @Override
  public void open() {
    window.perform( FileManagerCommand.OPEN );
  }

  @Override
  public void reveal() {
    ( (Table)tree.getControl() ).showSelection();
  }

  @Override
  public History getHistory() {
    return history;
  }

  @Override
  public Path getCurrentPath() {
    // Null for a location that is not a local directory.
    return item instanceof FileItem ? item.getPath() : null;
  }

  @Override
  public Control getControl() {
    return tree.getControl();
  }

  @Override
  public Shell getShell() {
    return composite.getShell();
  }
}
