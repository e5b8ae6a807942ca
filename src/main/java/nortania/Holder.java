package nortania;

/**
 * A value that can be replaced.
 */
public final class Holder<T> {
  private T value;

  public Holder( T value ) {
    this.value = value;
  }

  public T get() {
    return value;
  }

  public void set( T value ) {
    this.value = value;
  }
}
