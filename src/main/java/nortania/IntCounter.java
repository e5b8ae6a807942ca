/*
 * Mutable int count that increment raises by one and get reads.
 */
package nortania;

/**
 * A count that callbacks raise.
 */
final class IntCounter {
  private int value;

  void increment() {
    value++;
  }

  int get() {
    return value;
  }
}
