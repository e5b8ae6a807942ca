/*
 * Receives progress from background work as a status text and a done/total ratio. sub maps one
 * part of the work onto the whole.
 */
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

  /**
   * The progress of the part index of count equal parts of the work, such as one file of several.
   */
  static Progress sub( Progress progress, int index, int count ) {
    return new Progress() {
      @Override
      public void setText( String text ) {
        progress.setText( text );
      }

      @Override
      public void update( long done, long total ) {
        // Each part spans 1000 units. Part 1 of 4 at 50 of 100 reports 1500 of 4000, which is
        // 37.5% of the whole.
        progress.update( (long)( ( index + (double)done / total ) * 1000 ), count * 1000L );
      }
    };
  }
}
