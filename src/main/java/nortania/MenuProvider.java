/*
 * Callback that adds entries to the given MenuSink.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a drop-down menu with entries when it is shown.
 */
public interface MenuProvider {
  void fillMenu( @NotNull MenuSink sink );
}
