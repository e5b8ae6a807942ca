/*
 * Declares what code acting on a panel can reach: moving to an item or directory (one form takes a
 * history flag), the current path, history and sort order, two kinds of refresh, and the panel's
 * control and shell.
 */
package nortania;

import java.nio.file.Path;
import java.util.Comparator;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The navigation, history, refresh and control of one panel.
 */
public interface TaskContext {
  void navigate( SelectableItem item );

  void navigateTo( SelectableItem item );

  void navigateTo( SelectableItem item, boolean addToHistory );

  void navigateTo( Path directory );

  History getHistory();

  Path getCurrentPath();

  Comparator<FileEntry> getComparator();

  void refresh();

  void refreshEntries();

  /**
   * Opens the entry under the cursor, as a double-click does.
   */
  void open();

  /**
   * Scrolls the panel so that the entry under the cursor shows.
   */
  void reveal();

  Control getControl();

  Shell getShell();
}
