/*
 * Keeps a back-and-forward list in which index points at the current entry and is -1 while the
 * list is empty. add truncates the forward entries, select jumps within the list, next and
 * previous step the index, and resolve searches backward from the current entry.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The locations a panel has shown, oldest first, and the position of the current one.
 */
public final class History implements PathResolver {
  private final List<SelectableItem> entries = new ArrayList<>();
  private int index = -1;

  /**
   * Makes the item the current entry. Going to the current entry again changes nothing; any
   * other item drops the entries after the current one.
   */
  void add( SelectableItem item ) {
    if( index >= 0 && entries.get( index ).equals( item ) ) {
      return;
    }
    // With index -1 this clears the whole, still empty, list. Example: with entries A B C and B
    // current, adding D gives A B D.
    entries.subList( index + 1, entries.size() ).clear();
    entries.add( item );
    index = entries.size() - 1;
  }

  /**
   * Makes the item's first entry current again, so the entries after it stay; an item that is not
   * in the history is added.
   */
  void select( SelectableItem item ) {
    int position = entries.indexOf( item );
    if( position < 0 ) {
      add( item );
    }
    else if( !entries.get( index ).equals( item ) ) {
      // When the current entry already equals the item, the index stays, even if an earlier copy
      // of it exists.
      index = position;
    }
  }

  public boolean hasNext() {
    return index + 1 < entries.size();
  }

  public SelectableItem next() {
    // There is no bounds check: call this only when hasNext is true, else get throws.
    index++;
    return entries.get( index );
  }

  public boolean hasPrevious() {
    return index > 0;
  }

  public SelectableItem previous() {
    index--;
    return entries.get( index );
  }

  /**
   * The last location shown on the drive, else the drive.
   */
  @Override
  public Path resolve( Path drive ) {
    for( int i = index; i >= 0; i-- ) {
      if( drive.equals( entries.get( i ).getPath().getRoot() ) ) {
        return entries.get( i ).getPath();
      }
    }
    return drive;
  }

  public List<SelectableItem> getEntries() {
    return entries;
  }
}
