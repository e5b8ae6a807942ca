/*
 * A directory the user keeps, with its name, path and an optional shortcut character, where 0
 * means no shortcut. It is a mutable holder: set() replaces all three values. Copies let the
 * manager hand favorites out without sharing them.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * A directory the user keeps: its name, its path and its shortcut, a letter or digit pressed with
 * Shift (0 for none).
 */
public final class Favorite {
  private String name;
  private Path path;
  private char shortcut;

  /**
   * A favorite whose values set() gives.
   */
  public Favorite() {
  }

  public Favorite( String name, Path path, char shortcut ) {
    set( name, path, shortcut );
  }

  public void set( String name, Path path, char shortcut ) {
    this.name = name;
    this.path = path;
    this.shortcut = shortcut;
  }

  public String getName() {
    return name;
  }

  public Path getPath() {
    return path;
  }

  public char getShortcut() {
    return shortcut;
  }

  @Nullable
  public ShortcutKey getShortcutKey() {
    // No ShortcutKey is made when the shortcut is 0.
    return shortcut != 0 ? new ShortcutKey( shortcut ) : null;
  }

  /**
   * The character as a shortcut is kept: letters in upper case.
   */
  public static int normalizeShortcut( char ch ) {
    // Only case changes: 'a' becomes 'A', and a digit such as '5' stays '5'.
    return Character.toUpperCase( ch );
  }

  public Favorite copy() {
    // A new Favorite with the same three values; the Path is shared, as Path values cannot be
    // changed.
    return new Favorite( name, path, shortcut );
  }
}
