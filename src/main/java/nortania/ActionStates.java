/*
 * Lookup and binding of tasks by ActionKey, one task per key.
 */
package nortania;

/**
 * The task bound to each command key of a window.
 */
public interface ActionStates {
  BaseTask get( ActionKey key );

  void put( ActionKey key, BaseTask task );
}
