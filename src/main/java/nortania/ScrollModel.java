/*
 * Tracks one scroll axis and keeps the offset between 0 and total minus visible. Listeners run in
 * order after each real change.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * One scroll axis: the visible size, the total size and the offset of the first visible unit,
 * kept within 0 .. total - visible. Listeners hear of every change.
 */
public final class ScrollModel {
  private final List<Runnable> listeners = new ArrayList<>();
  private int visibleSize;
  private int totalSize;
  private int offset;

  public void addChangeListener( Runnable listener ) {
    listeners.add( listener );
  }

  public int getOffset() {
    return offset;
  }

  public int getVisibleSize() {
    return visibleSize;
  }

  public int getTotalSize() {
    return totalSize;
  }

  public void setSizes( int visibleSize, int totalSize ) {
    // Setting the same sizes again changes nothing and notifies no one.
    if( visibleSize != this.visibleSize || totalSize != this.totalSize ) {
      this.visibleSize = visibleSize;
      this.totalSize = totalSize;
      // Clamp example: visible 10 and total 25 allow offsets 0 to 15. When total is below visible,
      // the offset becomes 0.
      offset = Math.max( 0, Math.min( offset, totalSize - visibleSize ) );
      fireChanged();
    }
  }

  /**
   * Moves to the offset, kept in range; returns whether the offset changed.
   */
  public boolean setOffset( int offset ) {
    int newOffset = Math.max( 0, Math.min( offset, totalSize - visibleSize ) );
    if( newOffset == this.offset ) {
      return false;
    }
    this.offset = newOffset;
    fireChanged();
    return true;
  }

  public boolean scrollBy( int delta ) {
    return setOffset( offset + delta );
  }

  public void scrollToStart() {
    setOffset( 0 );
  }

  public void scrollToEnd() {
    // Asks for totalSize and lets the clamp settle on total minus visible, the last full page.
    setOffset( totalSize );
  }

  private void fireChanged() {
    for( Runnable listener : listeners ) {
      listener.run();
    }
  }
}
