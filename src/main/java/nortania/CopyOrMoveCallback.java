/*
 * Receives the user's answer from the copy-or-move dialog and forwards it to
 * PasteAction.transferFiles. A copy passes a move flag of false with the action name "Copy", and a
 * move passes true with "Move". The source set, target directory and navigator given to the
 * constructor are passed on unchanged.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

class CopyOrMoveCallback extends CopyMoveHandler {

  final Set paths;
  final Path target;
  final TaskContext navigator;
  final PasteAction owner;

  CopyOrMoveCallback( PasteAction owner,
                      Set paths,
                      Path target,
                      TaskContext navigator )
  {
    this.owner = owner;
    this.paths = paths;
    this.target = target;
    this.navigator = navigator;
  }

  @Override
  protected void onCopy() {
    owner.transferFiles( paths, target, false, "Copy", navigator );
  }

  @Override
  protected void onMove() {
    owner.transferFiles( paths, target, true, "Move", navigator );
  }

}
