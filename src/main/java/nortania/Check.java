package nortania;

/**
 * Checks of what the code expects; a failed one is a programming error.
 */
public final class Check {
  private Check() {
  }

  public static <T> T notNull( T value ) {
    if( value == null ) {
      throw new IllegalStateException( "null" );
    }
    return value;
  }

  public static void isTrue( boolean condition ) {
    if( !condition ) {
      throw new IllegalArgumentException();
    }
  }
}
