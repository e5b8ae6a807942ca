/*
 * Runs when the paste confirmation is accepted. It stores the "don't show again" choice in the
 * settings and then performs the paste.
 */
package nortania;

class PasteConfirmCallback extends BaseTask {

  /**
   * Despite its name, this receives the settings key from pasteFiles, such as "paste.move".
   */
  final String actionName;
  final ConfirmationDialog dialog;
  final Runnable pasteAction;
  final PasteAction owner;

  PasteConfirmCallback( PasteAction owner,
                        String actionName,
                        ConfirmationDialog dialog,
                        Runnable pasteAction )
  {
    this.owner = owner;
    this.actionName = actionName;
    this.dialog = dialog;
    this.pasteAction = pasteAction;
  }

  @Override
  protected void run() {
    // A checked box stores false, and pasteFiles reads false as "skip the dialog", so later pastes
    // of this kind run at once.
    owner.historyStore.setBoolean( actionName, !dialog.isChecked() );
    pasteAction.run();
  }

}
