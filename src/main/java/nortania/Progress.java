package nortania;

/**
 * What background work tells of its progress.
 */
public interface Progress {
  void setText( String text );

  /**
   * The share of the work done, such as the number of items handled of all.
   */
  void update( long done, long total );
}
