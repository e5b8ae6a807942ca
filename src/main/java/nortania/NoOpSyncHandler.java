/*
 * Handler that is never available or syncing, and runs each given task at once on the calling
 * thread.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NoOpSyncHandler implements SyncHandler {

  @Override
  public boolean isSyncing() {
    return false;
  }

  @Override
  @NotNull
  public String getName() {
    return "";
  }

  @Override
  public void runSynced(@Nullable String title, @NotNull Runnable task) {
    // The title is ignored.
    task.run();
  }

  @Override
  public boolean isAvailable() {
    return false;
  }
}
