/*
 * Gives a dialog the shell of the window it opens over.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;

/**
 * What a dialog is opened on: the window's shell.
 */
public interface PageContext {
  Shell getShell();
}
