/*
 * Keeps one lazily created SWT Clipboard for setting, clearing and reading text or file lists.
 */
package nortania;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * The system clipboard. One Clipboard object sets the contents, so it can also clear them.
 */
public final class Clipboards {
  private static Clipboard clipboard;

  private Clipboards() {
  }

  private static Clipboard get() {
    if( clipboard == null || clipboard.isDisposed() ) {
      // Created on the current display, which exists only on the UI thread; a disposed clipboard
      // is replaced by a new one.
      clipboard = new Clipboard( Display.getCurrent() );
    }
    return clipboard;
  }

  public static void setText( String text ) {
    get().setContents( new Object[] { text }, new Transfer[] { TextTransfer.getInstance() } );
  }

  /**
   * Puts the paths on the clipboard as a file list.
   */
  public static void setFiles( String[] paths ) {
    get().setContents( new Object[] { paths }, new Transfer[] { FileTransfer.getInstance() } );
  }

  public static void clear() {
    get().clearContents();
  }

  public static String getText() {
    // SWT returns null when the clipboard holds no text.
    return (String)get().getContents( TextTransfer.getInstance() );
  }
}
