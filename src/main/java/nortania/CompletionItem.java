/*
 * Completion list entry: subclasses must draw the label, while the detail draws nothing unless
 * overridden.
 */
package nortania;

/**
 * An item of a CompletionProvider's list: its label and, at the right, its details.
 */
abstract class CompletionItem {
  protected abstract void drawLabel( LabelBuilder label );

  protected void drawDetail( LabelBuilder detail ) {
  }
}
