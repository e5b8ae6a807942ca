/*
 * An ArrayList that calls its listeners after add(E). Only add(E) notifies on its own; callers
 * that change the list another way call fireChanged() themselves. ElementTable registers such a
 * listener to redraw its rows.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The elements that an ElementTable shows; adding one, or fireChanged() after other changes,
 * tells the listeners.
 */
public final class ElementList<E> extends ArrayList<E> {
  private final List<Runnable> listeners = new ArrayList<>();

  public ElementList( Collection<? extends E> elements ) {
    super( elements );
  }

  public void addListener( Runnable listener ) {
    listeners.add( listener );
  }

  @Override
  public boolean add( E element ) {
    // Always returns true after notifying, as ArrayList.add() does.
    super.add( element );
    fireChanged();
    return true;
  }

  public void fireChanged() {
    // Iterates over a copy, so a listener can add further listeners while it runs without a
    // ConcurrentModificationException.
    for( Runnable listener : new ArrayList<>( listeners ) ) {
      listener.run();
    }
  }
}
