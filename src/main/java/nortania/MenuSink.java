package nortania;

public interface MenuSink {
  void add( BaseTask task );

  void addFirst( BaseTask task );

  /**
   * A line between the entries before and after; a sink without lines ignores it.
   */
  default void separator() {
  }
}
