/*
 * Holds the bar's MenuDefinitions in order. After finish the list is read-only, and createLabels
 * maps every command key of every menu to its label.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menus of the menu bar in order.
 */
public final class MenuBarDefinition {
  private List<MenuDefinition> menus = new ArrayList<>();

  public void addMenu( MenuDefinition menu ) {
    menus.add( menu );
  }

  /**
   * Ends the definition: no menu can be added after it.
   */
  public void finish() {
    // Later addMenu calls throw UnsupportedOperationException, since the wrapped list cannot be
    // changed.
    menus = Collections.unmodifiableList( menus );
  }

  public List<MenuDefinition> getMenus() {
    return menus;
  }

  /**
   * The label of each command entry of the bar, by its key.
   */
  public Map<ActionKey, String> createLabels( ActionStates states, Object unused ) {
    Map<ActionKey, String> labels = new HashMap<>();
    for( MenuDefinition menu : menus ) {
      for( MenuDefinition.Entry entry : menu.getEntries() ) {
        // Separators and groups have no key and are skipped; a key found in two entries keeps the
        // later label.
        if( entry.key() != null ) {
          labels.put( entry.key(), entry.label() );
        }
      }
    }
    return labels;
  }
}
