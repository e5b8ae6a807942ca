package nortania;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * The system clipboard.
 */
public final class Clipboards {
  private Clipboards() {
  }

  public static void setText( String text ) {
    Clipboard clipboard = new Clipboard( Display.getCurrent() );
    try {
      clipboard.setContents( new Object[] { text }, new Transfer[] { TextTransfer.getInstance() } );
    } finally {
      clipboard.dispose();
    }
  }

  public static String getText() {
    Clipboard clipboard = new Clipboard( Display.getCurrent() );
    try {
      return (String)clipboard.getContents( TextTransfer.getInstance() );
    } finally {
      clipboard.dispose();
    }
  }
}
