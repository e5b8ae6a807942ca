/*
 * Keeps each key's task in a HashMap: put replaces an earlier task, and get gives null for an
 * unknown key.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;

public final class ActionStateStore implements ActionStates {
  private final Map<ActionKey, BaseTask> tasks = new HashMap<>();

  @Override
  public BaseTask get( ActionKey key ) {
    return tasks.get( key );
  }

  @Override
  public void put( ActionKey key, BaseTask task ) {
    tasks.put( key, task );
  }
}
