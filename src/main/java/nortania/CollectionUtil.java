package nortania;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

public final class CollectionUtil {
  private CollectionUtil() {
  }

  /**
   * Looks names up in the map; an unknown name gives null.
   */
  public static Function<String, String> toResolver( Map<String, String> variables ) {
    return variables::get;
  }

  /**
   * The first element, or null for none.
   */
  public static <T> T first( Iterable<T> elements ) {
    for( T element : elements ) {
      return element;
    }
    return null;
  }

  /**
   * Adds the mapped elements to the target and returns it.
   */
  public static <S, T, C extends Collection<T>> C map( Collection<S> source, Function<S, T> mapper, C target ) {
    for( S element : source ) {
      target.add( mapper.apply( element ) );
    }
    return target;
  }
}
