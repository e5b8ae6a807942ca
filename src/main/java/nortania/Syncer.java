/*
 * Syncs files with a sync service.
 */
package nortania;

import java.util.List;

/**
 * Syncs files with a sync service and marks files as synced. nortania has no such service: only the
 * sync actions (SyncAction, SetSyncAction) ask for one, and nothing makes them.
 */
public interface Syncer {
  void start();

  void syncFiles( FileItem directory, List<FileEntry> entries, boolean recursive );
}
