/*
 * Turns the time picked in the Set Time dialog into a file time and hands the change of every
 * chosen file to the action's background runner.
 */
package nortania;

import java.nio.file.attribute.FileTime;
import java.util.Set;

/**
 * Sets the time chosen in the dialog as the modification time of each file, off the UI thread.
 */
final class SetTimeDialogListener extends BaseTask {
  private final SetTimeAction action;
  private final SetTimeDialog dialog;
  private final Set fileSet;

  SetTimeDialogListener( SetTimeAction action, SetTimeDialog dialog, Set fileSet ) {
    this.action = action;
    this.dialog = dialog;
    this.fileSet = fileSet;
  }

  @Override
  protected void run() {
    // The dialog's Date is read here, while the dialog is still reachable, and becomes a FileTime
    // in milliseconds.
    FileTime time = FileTime.fromMillis( dialog.getTime().getTime() );
    // Only the writing of the times runs in the background, so many or slow files do not block the
    // dialog's thread.
    action.context.runAsync( () -> action.setFileTimes( fileSet, time ) );
  }
}
