package nortania;

/**
 * A value handed on.
 */
public final class Holder<T> {
  private final T value;

  public Holder( T value ) {
    this.value = value;
  }

  public T get() {
    return value;
  }
}
