/*
 * A one-method predicate over SelectableItem, so a lambda can implement it.
 */
package nortania;

/**
 * Decides whether an action applies to a location. Only ActionFilter and ChangeAction ask one, and
 * nothing makes either: they have no job in nortania.
 */
public interface FilterContext {
  boolean accepts( SelectableItem item );
}
