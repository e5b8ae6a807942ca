package nortania;

/**
 * How a message is shown: NONE shows it and goes on without waiting.
 */
public enum ShowMode {
  NONE, DEFAULT
}
