/*
 * The control isn't used and nothing is kept, so the listener is never called again after
 * addListener returns.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;

/**
 * Hands controls the theme: the theme does not change while the program runs, so a listener
 * runs once, now.
 */
public final class ThemeSupport {
  private ThemeSupport() {
  }

  public static void addListener( Control control, Consumer<Theme> listener ) {
    listener.accept( Theme.getInstance() );
  }
}
