/*
 * Wraps a collection so that iterating it reports progress before each item is returned.
 */
package nortania;

import java.util.Collection;
import java.util.Iterator;

/**
 * Goes through the items and reports to the progress how many of them were reached.
 */
final class ProgressIterable<T> implements Iterable<T> {
  private final Collection<T> items;
  private final Progress progress;

  ProgressIterable( Collection<T> items, Progress progress ) {
    this.items = items;
    this.progress = progress;
  }

  static <T> ProgressIterable<T> of( Collection<T> items, Progress progress ) {
    return new ProgressIterable<>( items, progress );
  }

  @Override
  public Iterator<T> iterator() {
    Iterator<T> iterator = items.iterator();
    return new Iterator<>() {
      private int done;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public T next() {
        // Reports the count of items before this one: for 4 items the calls are 0, 1, 2 and 3 of
        // 4. items.size() is read again at each step.
        progress.update( done++, items.size() );
        return iterator.next();
      }
    };
  }
}
