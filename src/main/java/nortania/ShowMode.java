/*
 * The ways a message can be shown.
 */
package nortania;

/**
 * How a message is shown: both show it and go on without waiting.
 */
public enum ShowMode {
  NONE, DEFAULT
}
