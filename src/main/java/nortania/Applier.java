/*
 * A deferred write that may fail with IOException; callers run it later.
 */
package nortania;

import java.io.IOException;

/**
 * Writes what an editor of file attributes was set to.
 */
@FunctionalInterface
public interface Applier {
  void apply() throws IOException;
}
