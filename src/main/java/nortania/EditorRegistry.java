/*
 * Collects the editors of a dialog, each with the checker that validates it, and re-checks all of
 * them whenever any one changes. check() runs the checkers in the order the editors were
 * registered and stops at the first ValidationException. Its message, or "" when it has none, goes
 * to the result listener; when every check passes, the listener gets null.
 */
package nortania;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The editors of a dialog with their checkers: each change checks all of them, and the first
 * failure's message (or "" for none, null when all pass) goes to the dialog.
 */
public final class EditorRegistry {
  /**
   * A LinkedHashMap keeps registration order, which decides which failure is reported when several
   * editors are wrong.
   */
  private final Map<CheckableEditor, EditorListener> checkers = new LinkedHashMap<>();
  private final Consumer<String> resultListener;

  EditorRegistry( Consumer<String> resultListener ) {
    this.resultListener = resultListener;
  }

  public void registerCheckingEditor( CheckableEditor editor, EditorListener checker ) {
    checkers.put( editor, checker );
    // Any change to this editor re-checks every editor, not only this one.
    editor.addChangeListener( this::check );
  }

  /**
   * Checks every editor and reports the result; true when all pass.
   */
  public boolean check() {
    for( Map.Entry<CheckableEditor, EditorListener> entry : checkers.entrySet() ) {
      try {
        entry.getValue().checkEditor( entry.getKey() );
      } catch( ValidationException e ) {
        // "" rather than null, because null means that all checks passed.
        resultListener.accept( e.getMessage() != null ? e.getMessage() : "" );
        return false;
      }
    }
    resultListener.accept( null );
    return true;
  }
}
