/*
 * Small helpers for picking elements, mapping into a given collection and turning a map into a
 * lookup function.
 */
package nortania;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class CollectionUtil {
  private CollectionUtil() {
  }

  /**
   * The first element, or null for none.
   */
  @Nullable
  public static <T> T first( Iterable<T> items ) {
    Iterator<T> iterator = items.iterator();
    // Reads only the first element, so any Iterable works, even an unbounded one.
    return iterator.hasNext() ? iterator.next() : null;
  }

  /**
   * The only element, or null for none or several.
   */
  @Nullable
  public static <T> T getSingle( Collection<T> items ) {
    return items.size() == 1 ? items.iterator().next() : null;
  }

  /**
   * Adds the mapped items to the target and returns it.
   */
  public static <T, R, C extends Collection<R>> C map( Collection<T> items, Function<T, R> mapper, C target ) {
    for( T item : items ) {
      target.add( mapper.apply( item ) );
    }
    return target;
  }

  /**
   * Looks names up in the map; an unknown name gives null.
   */
  public static Function<String, String> toResolver( Map<String, String> variables ) {
    // The method reference is bound to the map itself, so entries added later are found; the null
    // returned for an unknown name is what CommandLine.build reports as an unknown variable.
    return variables::get;
  }
}
