/*
 * Static checks that throw unchecked exceptions, plus a helper that substitutes a default for
 * null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Checks of what the code expects; a failed one is a programming error.
 */
public final class Check {
  private Check() {
  }

  public static void isTrue( boolean condition ) {
    if( !condition ) {
      // IllegalArgumentException here but IllegalStateException from notNull, so a bad argument
      // can be told apart from a bad state.
      throw new IllegalArgumentException( "condition not met" );
    }
  }

  public static <T> T orDefault( @Nullable T value, T defaultValue ) {
    return value != null ? value : defaultValue;
  }

  /**
   * The value, which must not be null.
   */
  public static <T> T notNull( T value ) {
    if( value == null ) {
      throw new IllegalStateException( "Unexpected null" );
    }
    return value;
  }
}
