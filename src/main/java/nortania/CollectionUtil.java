package nortania;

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
}
