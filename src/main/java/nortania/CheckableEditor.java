/*
 * Lets a validator hear about every change to an editor's value.
 */
package nortania;

/**
 * An editor whose value is checked on each change.
 */
public interface CheckableEditor {
  void addChangeListener( Runnable listener );
}
