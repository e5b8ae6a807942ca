/*
 * Callback that NameInputDialog.show calls once a name is confirmed.
 */
package nortania;

/**
 * Gets the name entered and whether the second button (such as "Create + Open") was chosen.
 */
public interface NameInputCallback {
  void accept( String name, boolean second );
}
