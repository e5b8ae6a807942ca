package nortania;

class SyncTaskWrapper extends BaseTask {

  final SyncWorker owner;

  SyncTaskWrapper(SyncWorker owner, String theTitle) {
    super(theTitle);
    this.owner = owner;
  }

  @Override
  protected void run() {
    // Builds a new SyncTask on every run, always with ShowMode.DEFAULT.
    new SyncTask(owner.project, owner.syncOptions, owner.getSyncOptions()).execute(ShowMode.DEFAULT);
  }

}
