/*
 * Reduces the active tree's selection to files that have no equal counterpart in the opposite
 * tree. Files from both trees are gathered, and opposite entries are indexed by name. Each active
 * entry whose same-named opposite entry has an equal size is dropped. For example, active {a.txt
 * 10, b.txt 5} against opposite {a.txt 10, b.txt 7} leaves b.txt selected.
 */
package nortania;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class RemoveEqualEntriesAction extends BaseTask {
   private final Selection source;

   public RemoveEqualEntriesAction(Selection source) {
      this.source = source;
   }

   @Override
   protected void run() {
      FileTree activeTree = this.source.getActiveTree();
      FileTree oppositeTree = this.source.getOppositeTree();
      Set activeEntries = (Set)activeTree.collectFiles((Collection)(new HashSet()));
      Set oppositeEntries = (Set)oppositeTree.collectFiles((Collection)(new HashSet()));
      Map entriesByName = new HashMap();
      Iterator iterator = oppositeEntries.iterator();

      while(iterator.hasNext()) {
         FileEntry entry = (FileEntry)iterator.next();
         // If the opposite side has several entries with one name, the last one iterated stays in
         // the map.
         entriesByName.put(entry.getName(), entry);
      }

      iterator = activeEntries.iterator();

      while(iterator.hasNext()) {
         FileEntry entry = (FileEntry)iterator.next();
         FileEntry other = (FileEntry)entriesByName.get(entry.getName());
         if (other != null && this.sameContent(entry, other)) {
            oppositeEntries.remove(other);
            // Removal goes through the iterator so the set can change while it is being walked.
            iterator.remove();
         }
      }

      activeTree.setSelection((Set)activeEntries);
   }

   /**
    * Entries count as equal when their sizes match; names are matched by the caller.
    */
   private boolean sameContent(FileEntry first, FileEntry second) {
      return first.getSize() == second.getSize();
   }
}
