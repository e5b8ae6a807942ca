package nortania;

import org.eclipse.swt.graphics.Point;

/**
 * A place in the viewer: (character index, line index), and the text of that line.
 */
public record TextPosition( Point location, String lineText ) {
}
