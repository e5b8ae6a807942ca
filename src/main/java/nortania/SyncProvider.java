/*
 * Gives the Syncer that the sync actions use.
 */
package nortania;

/**
 * Gives the Syncer of the sync actions; nothing in nortania provides one (see Syncer).
 */
public interface SyncProvider {
  Syncer getSyncer();
}
