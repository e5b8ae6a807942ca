/*
 * Names an entry of a target that does not exist yet. Instances come only from create().
 */
package nortania;

/**
 * The entry of a target that does not exist yet, by its name.
 */
public final class PendingEntry {
  private final String name;

  private PendingEntry( String name ) {
    this.name = name;
  }

  public static PendingEntry create( String name ) {
    return new PendingEntry( name );
  }

  public String getName() {
    return name;
  }
}
