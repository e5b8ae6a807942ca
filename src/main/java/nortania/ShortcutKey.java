/*
 * The shortcut of a favorite; 'F' shows as "Shift+F".
 */
package nortania;

/**
 * A favorite's shortcut: the key pressed with Shift.
 */
public record ShortcutKey( char key ) {
  public String getDisplayName() {
    return "Shift+" + key;
  }
}
