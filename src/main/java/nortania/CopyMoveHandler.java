/*
 * The two answers of CopyMoveDialog, one method for each of its buttons.
 */
package nortania;

/**
 * What the copy-or-move question does with the answer.
 */
abstract class CopyMoveHandler {
  protected abstract void onCopy();

  protected abstract void onMove();
}
