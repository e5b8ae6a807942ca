/*
 * Holds a menu's name and its entries in insertion order; the add methods append Entry records
 * whose null fields tell the kind of entry.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of the menu bar: its entries in order. An entry is a command with its label, a
 * separator (no key, no label) or a named group (no key) that entries are added to later.
 */
public final class MenuDefinition {
  private final String name;
  private final List<Entry> entries = new ArrayList<>();

  public MenuDefinition( String name ) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<Entry> getEntries() {
    // Returned live, so the caller also sees entries added later.
    return entries;
  }

  public void addAction( ActionKey key, LabelProvider labels, ActionStates states ) {
    // The label is taken from the provider when the entry is added.
    addLabeledAction( key, labels.getLabel( key ), states );
  }

  public void addLabeledAction( ActionKey key, String label, ActionStates states ) {
    entries.add( new Entry( key, label ) );
  }

  public void addSeparator() {
    // Both fields null mark a separator; addGroup keeps the group name in label with a null key.
    entries.add( new Entry( null, null ) );
  }

  public void addGroup( String group ) {
    entries.add( new Entry( null, group ) );
  }

  public record Entry( ActionKey key, String label ) {
  }
}
