/*
 * Stands for a sync of a project; its arguments are dropped.
 */
package nortania;

/**
 * The sync of a SyncWorker's project; nortania has no sync (see SyncWorker).
 */
final class SyncTask {
  SyncTask( Object project, Object syncOptions, Object currentOptions ) {
  }

  void execute( ShowMode mode ) {
    // There is no sync, so it always throws.
    throw new UnsupportedOperationException( "nortania has no sync" );
  }
}
