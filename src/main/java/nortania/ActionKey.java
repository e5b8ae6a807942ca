/*
 * Identifies a command by its id string alone: keys with equal ids are equal and hash alike, so
 * either finds the same map entry, and toString shows the id.
 */
package nortania;

/**
 * The key under which a command is registered with its label and shortcuts, and bound to the
 * task that does it.
 */
public class ActionKey {
  private final String id;

  public ActionKey( String id ) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public boolean equals( Object obj ) {
    return obj instanceof ActionKey other && other.id.equals( id );
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
