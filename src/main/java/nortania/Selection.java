/*
 * Tracks which of the two panels is active and answers the commands' questions about it: the
 * location, the entries to act on, and the target of copy and move. Commands register as
 * listeners. They get contextChanged at once, then after each switch of panels or explicit update.
 * getItems is the marked entries, or else the cursor entry. getEntry, getEntries and getCount all
 * derive from it, so they share one meaning.
 */
package nortania;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The window's live view of the active panel (the one with focus) and the opposite one. Every
 * command of the window gets this Selection and is told of each change.
 */
public final class Selection implements ActionContext {
  private final Context window;
  private final List<BaseTask> commands = new ArrayList<>();
  private FilePanel active;
  private FilePanel opposite;

  Selection( Context window ) {
    this.window = window;
  }

  void setPanels( FilePanel active, FilePanel opposite ) {
    // Sets both panels without calling update, unlike setActive.
    this.active = active;
    this.opposite = opposite;
  }

  void setActive( FilePanel panel ) {
    if( panel != active ) {
      // The former active panel becomes the opposite one, so the target of copy and move is always
      // the panel used before.
      opposite = active;
      active = panel;
      update();
    }
  }

  public void addListener( BaseTask command ) {
    commands.add( command );
    // Called at once so the command starts in step with the current selection.
    command.contextChanged();
  }

  public void removeListener( BaseTask command ) {
    commands.remove( command );
  }

  /**
   * Tells every command that the panels changed.
   */
  public void update() {
    // Iterates a copy, so a command may add or remove listeners while it is being told.
    for( BaseTask command : new ArrayList<>( commands ) ) {
      command.contextChanged();
    }
  }

  public FilePanel getPage() {
    return active;
  }

  @Override
  public TaskContext getTaskContext() {
    return active;
  }

  public FileTree getActiveTree() {
    return active.getTree();
  }

  public FileTree getOppositeTree() {
    return opposite.getTree();
  }

  public SelectableItem getItem() {
    return active.getItem();
  }

  @Override
  public SelectableItem getSelection() {
    return getItem();
  }

  @Override
  @Nullable
  public FileItem getFileItem() {
    return getItem() instanceof FileItem fileItem ? fileItem : null;
  }

  /**
   * The entry under the cursor, which may be the ".." entry.
   */
  @Nullable
  public FileEntry getFileEntry() {
    return active.getTree().getCursorEntry();
  }

  /**
   * The single entry to act on: the one marked entry, or with none marked the entry under the
   * cursor; null for several or for "..".
   */
  @Nullable
  public FileEntry getEntry() {
    List<FileEntry> items = getItems();
    // Example: two marked entries give null. With none marked and the cursor on a file, that file
    // is returned.
    return items.size() == 1 ? items.get( 0 ) : null;
  }

  /**
   * The marked entries, or with none marked the entry under the cursor (never "..").
   */
  @Override
  public List<FileEntry> getItems() {
    List<FileEntry> marked = active.getTree().getMarked();
    if( !marked.isEmpty() ) {
      return marked;
    }
    FileEntry cursor = getFileEntry();
    // The ".." entry is never acted on, so it gives an empty list.
    return cursor == null || cursor.isParentEntry() ? List.of() : List.of( cursor );
  }

  /**
   * The entries to act on (see getItems) as a set.
   */
  public Set<FileEntry> getEntries() {
    return new LinkedHashSet<>( getItems() );
  }

  /**
   * The location of the opposite panel, the target of copy and move.
   */
  public SelectableItem getTargetItem() {
    return opposite.getItem();
  }

  public FilePanel getTargetPage() {
    return opposite;
  }

  @Nullable
  public FileItem getOtherFileItem() {
    return getTargetItem() instanceof FileItem fileItem ? fileItem : null;
  }

  /**
   * Whether nothing can be written into the active location.
   */
  public boolean isReadOnly() {
    FileItem item = getFileItem();
    // Any location that is not a FileItem, such as a remote one, counts as read-only.
    return item == null || !Files.isWritable( item.getDirectory() );
  }

  @Override
  public int getCount() {
    return getItems().size();
  }

  public Shell getShell() {
    return window.getShell();
  }
}
