/*
 * A check run on an editor's current value; it throws ValidationException to report what is wrong,
 * and EditorRegistry passes the message on to the dialog.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the value of an editor it is registered for.
 */
public interface EditorListener {
  void checkEditor( @NotNull CheckableEditor editor ) throws ValidationException;
}
