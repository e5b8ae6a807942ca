/*
 * Contract for running tasks under a named sync; NO_OP is a shared handler that runs tasks
 * directly.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SyncHandler {

  SyncHandler NO_OP = new NoOpSyncHandler();

  @Nullable
  String getName();

  boolean isSyncing();

  void runSynced(@Nullable String title, @NotNull Runnable task);

  boolean isAvailable();
}
