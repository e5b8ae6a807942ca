package nortania;

import java.util.List;

/**
 * What a command sees of the window: the active panel, its location and the entries to act on.
 */
public interface ActionContext {
  TaskContext getTaskContext();

  SelectableItem getSelection();

  List<FileEntry> getItems();

  int getCount();
}
