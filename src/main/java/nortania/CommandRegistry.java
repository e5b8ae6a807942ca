/*
 * Maps each command key to its label, category and shortcuts; as a LabelProvider, it falls back to
 * the key's id for unregistered keys.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The labels, categories and shortcuts of the window's commands, tools included.
 */
public final class CommandRegistry implements ActionRegistry, LabelProvider {
  private final Map<ActionKey, Registration> registrations = new HashMap<>();

  @Override
  public Registration register( ActionKey key, String label ) {
    Registration registration = new Registration( label );
    // Registering a key again replaces the earlier registration, including its shortcuts.
    registrations.put( key, registration );
    return registration;
  }

  @Override
  public String getLabel( ActionKey key ) {
    Registration registration = registrations.get( key );
    return registration != null ? registration.label : key.getId();
  }

  /**
   * The shortcuts of the command as SWT accelerators (modifiers | key code).
   */
  public List<Integer> getShortcuts( ActionKey key ) {
    Registration registration = registrations.get( key );
    return registration != null ? registration.shortcuts : List.of();
  }

  public LabelProvider getLabelProvider() {
    return this;
  }

  public void registerTool( ActionKey key, String label ) {
    register( key, label ).category( "Tools" );
  }

  public void unregisterTool( ActionKey key ) {
    // After removal, the tool's label reverts to its key id and its shortcut list is empty.
    registrations.remove( key );
  }

  public static final class Registration {
    private final String label;
    private final List<Integer> shortcuts = new ArrayList<>();
    private String category;

    Registration( String label ) {
      this.label = label;
    }

    public Registration category( String category ) {
      this.category = category;
      return this;
    }

    public Registration shortcut( int modifiers, int key ) {
      // Modifiers and key are ORed into one int, e.g. SWT.CTRL | 'c'.
      shortcuts.add( modifiers | key );
      return this;
    }

    /**
     * Pairs of modifiers and key code, one pair a binding.
     */
    public Registration shortcuts( int... pairs ) {
      // Steps in pairs; with an odd count, the last value has no partner and is ignored, so (CTRL,
      // 'c', CTRL, INSERT) adds two bindings.
      for( int i = 0; i + 1 < pairs.length; i += 2 ) {
        shortcut( pairs[i], pairs[i + 1] );
      }
      return this;
    }
  }
}
