package nortania;

public final class Check {
  private Check() {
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
