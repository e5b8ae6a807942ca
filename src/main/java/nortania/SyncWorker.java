/*
 * The owner of a sync task, holding a project and its options.
 */
package nortania;

/**
 * The owner of a SyncTaskWrapper: a project to sync and its options. nortania has no projects and
 * no sync: nothing makes one, it is here so that SyncTaskWrapper compiles.
 */
abstract class SyncWorker {
  Object project;
  Object syncOptions;

  abstract Object getSyncOptions();
}
