package nortania;

class SyncTaskWrapper extends BaseTask {

  final SyncWorker owner;

  SyncTaskWrapper(SyncWorker owner, String theTitle) {
    super(theTitle);
    this.owner = owner;
  }

  @Override
  protected void runSyncTask() {
    // Builds a new SyncTask on every run, always with SyncAction2.DEFAULT.
    new SyncTask(owner.project, owner.syncOptions, owner.getSyncOptions()).execute(SyncAction2.DEFAULT);
  }

}
