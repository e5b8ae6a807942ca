/*
 * Gives commands a read-only view of the current panel: the task context, the location, the chosen
 * entries and their count.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What a command sees of the window: the active panel, its location and the entries to act on.
 */
public interface ActionContext {
  TaskContext getTaskContext();

  SelectableItem getSelection();

  /**
   * The active location when it is a local directory, else null.
   */
  @Nullable
  FileItem getFileItem();

  List<FileEntry> getItems();

  int getCount();
}
