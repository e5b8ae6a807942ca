/*
 * Wraps one changeable reference, null until set, for lambdas that must update a captured value.
 */
package nortania;

/**
 * A value that code run later, such as a lambda, can change.
 */
public final class Holder<T> {
  private T value;

  public Holder() {
  }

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
