/*
 * Wraps one boolean key of Settings with a default and a list of listeners that run after every
 * set. The value is not cached: each get reads Settings again.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * A boolean setting that tells its listeners when it changes.
 */
public final class Setting {
  private final Settings settings;
  private final String key;
  private final boolean defaultValue;
  private final List<Runnable> listeners = new ArrayList<>();

  public Setting( Settings settings, String key, boolean defaultValue ) {
    this.settings = settings;
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public boolean get() {
    return settings.getBoolean( key, defaultValue );
  }

  /**
   * Saves first and then runs every listener, even when the value did not change.
   */
  public void set( boolean value ) {
    settings.setBoolean( key, value );
    // The copy lets a listener remove itself, or add another, while the listeners run.
    for( Runnable listener : new ArrayList<>( listeners ) ) {
      listener.run();
    }
  }

  public void addListener( Runnable listener ) {
    listeners.add( listener );
  }

  public void removeListener( Runnable listener ) {
    listeners.remove( listener );
  }
}
