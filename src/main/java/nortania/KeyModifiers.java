/*
 * Holder of the SWT primary modifier constant; the private constructor blocks instances.
 */
package nortania;

import org.eclipse.swt.SWT;

public final class KeyModifiers {
  /**
   * Ctrl, or Command on Mac.
   */
  public static final int PRIMARY = SWT.MOD1;

  private KeyModifiers() {
  }
}
