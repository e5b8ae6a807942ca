/*
 * Receiver of completion results; CompletionProvider implements it and passes itself to
 * fillCompletions on every edit.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Takes the items that a CompletionProvider offers for the text.
 */
interface CompletionTarget {
  /**
   * Shows the items with the one selected (the first for null).
   */
  void setCompletions( List<? extends CompletionItem> items, @Nullable CompletionItem selected );

  void clearCompletions();
}
