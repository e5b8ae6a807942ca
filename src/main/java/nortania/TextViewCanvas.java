/*
 * Custom-painted, read-only text viewer that draws a list of lines with an optional line-number
 * gutter and a highlighted selection span per line. Vertical scrolling belongs to a TextNavigator,
 * which shares the vertical ScrollModel and calls back to resync the vertical bar and repaint.
 * Horizontal scrolling is kept here in average-character units and converted to pixels with a
 * measured character width. lineHeight and charWidth stay zero until setFont gets a non-null font,
 * and locatePosition divides by lineHeight. Resize, tab-width and line changes recompute the
 * gutter and the horizontal extent; keys, the wheel and the scrollbars route to the navigator or
 * the horizontal model.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextViewCanvas extends Canvas {
  /**
   * Shared by all instances and read on each Home/End press, so a changed value applies
   * immediately.
   */
  private static final BooleanProperty homeEndScrollOption = new HomeEndScrollOption();
  /**
   * Starts from the system selection colors; the theme listener replaces each color only when the
   * theme defines it.
   */
  private final TextStyle selectionStyle;
  private final ScrollBar verticalBar;
  private final ScrollBar horizontalBar;
  /**
   * Driven by the navigator given to setNavigator; this class only reads it to configure the
   * vertical bar.
   */
  private final ScrollModel verticalScroll;
  /**
   * Offsets and sizes here are in average-character columns, not pixels; scrollOffsetPixels
   * converts.
   */
  private final ScrollModel horizontalScroll;

  @Nullable
  private ViewerColors colorScheme;
  private int tabWidth = 4;

  @Nullable
  private TextNavigator navigator;

  private int lineHeight;
  private double charWidth;

  private List<ViewerLine> lines = Collections.emptyList();
  /**
   * Pixel width of the line-number gutter, 0 when no line has a non-negative line number; set by
   * recomputeMetrics.
   */
  private int gutterWidth;
  /**
   * True only while a thumb drag is forwarded to the navigator, so the navigator's callback does
   * not push values back into the bar being dragged.
   */
  private boolean draggingScrollBar;

  public TextViewCanvas(Composite parent) {
    super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND | SWT.V_SCROLL | SWT.H_SCROLL);

    setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_IBEAM));

    verticalBar = getVerticalBar();
    horizontalBar = getHorizontalBar();

    verticalScroll = new ScrollModel();
    horizontalScroll = new ScrollModel();
    // Keeps the horizontal bar in step with every model change; the direct call configures the bar
    // once before any change fires.
    horizontalScroll.addChangeListener(this::updateHorizontalBar);
    updateHorizontalBar();

    selectionStyle = new TextStyle();
    selectionStyle.foreground = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    selectionStyle.background = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
    ThemeSupport.addListener(this, theme -> {
      selectionStyle.background =
              Check.orDefault(theme.getColor("text.selection.background"), selectionStyle.background);
      selectionStyle.foreground =
              Check.orDefault(theme.getColor("text.selection.foreground"), selectionStyle.foreground);
      setBackground(theme.getColor("text.background"));
      setForeground(Check.orDefault(
              theme.getColor("text.foreground"),
              Check.orDefault(theme.getColor("shell.foreground"), getShell().getForeground())));
    });

    addListener(SWT.Paint, new CanvasPaintHandler(this));
    // A resize changes both the horizontal viewport in the model and the navigator's viewport.
    addListener(SWT.Resize, event -> { recomputeMetrics(); updateViewportSize(); });
    addListener(SWT.KeyDown, event -> handleKeyDown(event));
    addListener(SWT.MouseWheel, event -> handleMouseWheel(event));
    verticalBar.addListener(SWT.Selection, event -> handleScrollSelection(event));
    // The selection is copied into the model, whose listener then reconfigures the bar;
    // configureScrollBar skips that when nothing differs.
    horizontalBar.addListener(SWT.Selection, event -> {
      horizontalScroll.setOffset(horizontalBar.getSelection());
      redraw();
    });
  }

  @Override
  public void setFont(@Nullable Font font) {
    super.setFont(font);

    if (font == null) {
      return;
    }

    // The first values from FontMetrics are overwritten by measuring a 10000-space string, so
    // charWidth is the width of a space with sub-pixel precision, e.g. 75000 px measured gives
    // 7.5.
    GC gc = new GC(this);
    try {
      FontMetrics metrics = gc.getFontMetrics();
      lineHeight = metrics.getHeight();
      charWidth = metrics.getAverageCharacterWidth();

      int sampleLength = 10000;
      StringBuilder samples = new StringBuilder(sampleLength);
      for (int i=sampleLength; i-- > 0;) {
        samples.append(' ');
      }
      Point sampleSize = gc.stringExtent(samples.toString());
      lineHeight = sampleSize.y;
      charWidth = sampleSize.x / (double) sampleLength;
    } finally {
      gc.dispose();
    }

    updateViewportSize();
  }

  @Nullable
  public TextNavigator getNavigator() {
    return navigator;
  }

  /**
   * The old navigator's position becomes the new one's anchor before it is detached, so the view
   * stays in place and only one navigator drives verticalScroll. The argument must not be null,
   * since attach is called on it directly.
   */
  public void setNavigator(TextNavigator navigator) {
    long anchor = 0;
    if (this.navigator != null) {
      anchor = this.navigator.getPosition();
      this.navigator.detach();
    }

    this.navigator = navigator;
    // Runs on every navigator change: resync the vertical bar unless a drag is in progress, then
    // repaint.
    this.navigator.attach(verticalScroll, this, anchor, () -> {
      if (!draggingScrollBar) {
        updateVerticalBar();
      }
      redraw();
    });

    updateViewportSize();
  }

  public void setTabWidth(int tabWidth) {
    // Tab width must be at least 2; an unchanged value returns early, so the lines are not
    // touched.
    Check.isTrue(tabWidth > 1);

    if (tabWidth == this.tabWidth) {
      return;
    }

    this.tabWidth = tabWidth;
    // Each line re-expands its tabs, which changes the display widths; metrics are recomputed
    // afterwards.
    for (ViewerLine line : lines) {
      line.setTabWidth(tabWidth);
    }

    recomputeMetrics();
    redraw();
  }

  public void setColorScheme(@NotNull ViewerColors colorScheme) {
    this.colorScheme = colorScheme;
  }

  /**
   * Replaces every line, wrapping each LineData in a ViewerLine that expands tabs with the current
   * width, then recomputes the gutter and horizontal extent.
   */
  public void setLines(List<LineData> newLines) {
    lines = new ArrayList<>(newLines.size());

    for (LineData line : newLines) {
      ViewerLine vLine =
              new ViewerLine(line.lineNumber, tabWidth, line.text, line.selection);
      this.lines.add(vLine);
    }

    recomputeMetrics();
    redraw();
  }

  /**
   * Maps a client-area point to a model column and line index. Above the area gives (0,0); at or
   * below its bottom, or past the last line, gives column 0 of line lines.size(). Otherwise a
   * binary search finds the longest display prefix narrower than the mouse, then the result rounds
   * to the nearer edge of that character.
   */
  public TextPosition locatePosition(int finalMouseX, int finalMouseY) {
    Rectangle clientArea = getClientArea();

    if (finalMouseY < clientArea.y) {
      return new TextPosition(new Point(0, 0), "");
    }
    if (finalMouseY >= clientArea.y + clientArea.height) {
      return new TextPosition(new Point(0, lines.size()), "");
    }

    // Shifts into line-text pixels: add the horizontal scroll and drop the gutter, e.g. mouse 100,
    // scroll 20 px and gutter 30 give 90.
    int mouseX = finalMouseX + (scrollOffsetPixels() - gutterWidth);
    int lineIdx = finalMouseY / lineHeight;
    if (lineIdx >= lines.size()) {
      return new TextPosition(new Point(0, lines.size()), "");
    }

    ViewerLine line = lines.get(lineIdx);
    GC gc = new GC(this);
    try {
      // Perform binary search for text position
      String lineText = line.getText();
      int lineLen = lineText.length();
      int low = 0;
      int high = lineLen;
      // low always holds a prefix narrower than mouseX, or 0; the loop ends when low and high are
      // adjacent or a width matches exactly, and an empty line keeps low at 0.
      while (high - low > 1) {
        int mid = (high + low) / 2;
        int width = measureWidth(lineText.substring(0, mid), gc);
        if (width < mouseX) {
          low = mid;
        } else if (width > mouseX) {
          high = mid;
        } else {
          low = mid;
          break;
        }
      }

      // low indexes the tab-expanded display text; mapping it to the model and back gives that
      // character's display span, whose two edges are measured.
      int charIndex = line.displayToModelIndex(low);
      int stringIdx1 = line.modelToDisplayIndex(charIndex);
      int stringIdx2 = line.modelToDisplayIndex(charIndex + 1);

      int left = measureWidth(lineText.substring(0, stringIdx1), gc);
      int right = measureWidth(lineText.substring(0, stringIdx2), gc);
      // Advances when the mouse is past the character's midpoint, e.g. left 40, right 48, mouseX
      // 45 gives 5 > 3; a zero-width span never advances.
      if ((left != right) && (mouseX - left > right - mouseX)) {
        charIndex++;
      }
      return new TextPosition(new Point(charIndex, lineIdx), line.getRawText());
    } finally {
      gc.dispose();
    }
  }

  /**
   * Scrolls one column when x lies within a sixth of the client width of the text's left edge
   * (after the gutter) or of the right edge. Returns true only when the model actually moved.
   */
  public boolean autoScrollX(int mouseX) {
    Rectangle clientArea = getClientArea();
    int distance = clientArea.width / 6;

    if (mouseX < clientArea.x + gutterWidth + distance) {
      if (horizontalScroll.scrollBy(-1)) {
        redraw();
        return true;
      }
    } else if (mouseX > clientArea.x + clientArea.width - distance) {
      if (horizontalScroll.scrollBy(+1)) {
        redraw();
        return true;
      }
    }
    return false;
  }

  /**
   * Scrolls horizontally so columns index up to length are visible, with a margin of a twentieth
   * of the window; length acts as the end column, as maxLen shows. E.g. offset 0, window 80, range
   * 100 to 110: margin 4, 114 > 80, so the offset becomes 100 + 10 - 80 + 4 = 34.
   */
  public void scrollToShowRange(int index, int length) {
    // Negative starts and ends before the start are ignored.
    if ((index < 0) || (length < index)) {
      return;
    }

    int offset = horizontalScroll.getOffset();
    int hWin = horizontalScroll.getVisibleSize();

    int margin = hWin / 20;
    int maxLen = Math.min(length - index, hWin);
    if (index < offset) {
      horizontalScroll.setOffset(index - margin);
    } else if (index + maxLen + margin > offset + hWin) {
      horizontalScroll.setOffset(index + maxLen - hWin + margin);
    }
    redraw();
  }

  @NotNull
  private String lineNumberText(int line) {
    return Integer.toString(line + 1);
  }

  private int measureWidth(String text, GC gc) {
    return gc.stringExtent(text).x;
  }

  /**
   * Gives the navigator fractional sizes in lines and columns, e.g. 410 px over 16 px lines is
   * 25.625 lines; skipped with no navigator or a zero-height area.
   */
  private void updateViewportSize() {
    if (navigator == null) {
      return;
    }

    Rectangle clientArea = getClientArea();
    if (clientArea.height == 0) {
      return;
    }

    double viewPortHeight = (double) clientArea.height / lineHeight;
    double viewPortWidth = clientArea.width / charWidth;
    navigator.setViewportSize(viewPortWidth, viewPortHeight);
  }

  /**
   * Paints the whole client area: background fill, then the gutter with line numbers and a
   * separator, then each non-empty line clipped off the gutter, with its selection span overdrawn
   * in selection colors.
   */
  void paintLines(GC gc) {
    Rectangle clientArea = getClientArea();
    int xScrollOffset = scrollOffsetPixels();

    Color bgColor =
            colorScheme != null ? colorScheme.getBackground() : gc.getBackground();
    gc.setBackground(bgColor);
    gc.fillRectangle(clientArea);

    Color fgColor =
            colorScheme != null ? colorScheme.getForeground() : gc.getForeground();

    // Without a color scheme the gutter fill and number colors are mixed from background and
    // foreground with weights 0.05 and 0.5.
    if (gutterWidth > 0 && lines.size() > 0) {
      int lineNumber = lines.get(0).lineNumber;
      Color gutterColor =
              colorScheme != null ? colorScheme.getGutterBackground() : new Color(UiUtils.mix(bgColor, fgColor, 0.05));
      Color gutterLineNumberColor =
              colorScheme != null ? colorScheme.getGutterForeground() : new Color(UiUtils.mix(bgColor, fgColor, 0.5));
      Color separatorColor = ThemeColors.getSeparatorColor(this);

      gc.setBackground(gutterColor);
      gc.fillRectangle(clientArea.x, clientArea.y, gutterWidth, clientArea.height);
      gc.setBackground(separatorColor);
      // The one-pixel separator stops at the last line when the text is shorter than the area.
      gc.fillRectangle(clientArea.x + gutterWidth - 1, clientArea.y, 1, Math.min(clientArea.height, lines.size() * lineHeight));

      gc.setBackground(gutterColor);
      gc.setForeground(gutterLineNumberColor);
      int rightEdge = clientArea.x + gutterWidth - 5;
      int y = clientArea.y;
      // Numbers count up from the first line's number, ignoring the others; a negative first
      // number draws none, since it never increments.
      for (int i=0; i<lines.size(); i++) {
        if (lineNumber >= 0) {
          WidgetFactory.drawStringRightAligned(lineNumberText(lineNumber), rightEdge, y, gc);
          lineNumber++;
        }
        y += lineHeight;
      }

      gc.setBackground(bgColor);
      gc.setForeground(fgColor);

      // Intersecting with the existing clip keeps the paint event's region while keeping text
      // scrolled left out of the gutter.
      Rectangle gcClip = gc.getClipping();
      Rectangle clip = new Rectangle(clientArea.x + gutterWidth, clientArea.y, clientArea.width - gutterWidth, clientArea.height);
      clip.intersect(gcClip);
      gc.setClipping(clip);
    }

    int x = clientArea.x - xScrollOffset + gutterWidth;
    int y = clientArea.y;
    // Either the gutter-free clip or the original one; restored after each selection overdraw.
    Rectangle clip = gc.getClipping();
    for (ViewerLine line : lines) {
      String str = line.getText();
      TextRange selection = line.selection;
      if (!str.isEmpty()) {
        gc.setBackground(bgColor);
        gc.setForeground(fgColor);
        drawLine(str, x, y, gc, false);

        if (selection != null) {
          // Selection indexes the display text, so its edges are measured as prefix widths of str,
          // then clipped to the visible area.
          int left = x + measureWidth(str.substring(0, selection.start), gc);
          int right = x + measureWidth(str.substring(0, selection.end), gc);
          Rectangle rect = new Rectangle(left, y, right - left, lineHeight);
          rect.intersect(clip);
          if (!rect.isEmpty()) {
            gc.setBackground(selectionStyle.background);
            gc.fillRectangle(rect);
            gc.setForeground(selectionStyle.foreground);
            gc.setClipping(rect);
            try {
              // Redrawing the whole line clipped to the span keeps glyph placement identical to
              // the first pass while showing only selected glyphs in selection colors.
              drawLine(str, x, y, gc, true);
            } finally {
              gc.setClipping(clip);
            }
          }
        }
      }
      y += lineHeight;
    }
  }

  /**
   * The flag goes to GC.drawString's transparency argument: the normal pass fills its own
   * background, the selection pass draws over the fill. Lines of 65536 chars or more are cut to
   * 65513 chars plus the 22-char marker.
   */
  private void drawLine(String str, int x, int y, GC gc, boolean selected) {
    int strLimit = 65536;
    if (str.length() < strLimit) {
      gc.drawString(str, x, y, selected);
      return;
    }

    String replace = "!!! Line Truncated !!!";
    str = str.substring(0, strLimit - replace.length() - 1) + replace;

    // Make sure that at least the end of the string is visible if
    // user decides to scroll far to the right.
    int strWidth = gc.stringExtent(str).x;
    // When the truncated text ends left of the viewport, only the marker is drawn at x 0 so
    // something stays visible.
    if (x + strWidth < 0) {
      str = replace;
      x = 0;
    }

    gc.drawString(str, x, y, selected);
  }

  /**
   * Column offset times charWidth, truncated, e.g. 12 columns at 7.5 px give 90.
   */
  private int scrollOffsetPixels() {
    return (int) (horizontalScroll.getOffset() * charWidth);
  }

  /**
   * Handles only unmodified keys, plus Home/End with MOD1, which always scroll the navigator
   * vertically. Handled keys clear doit; events already consumed are ignored.
   */
  private void handleKeyDown(Event event) {
    if (!event.doit) {
      return;
    }

    if (navigator == null) {
      return;
    }

    switch (event.keyCode) {
      case SWT.ARROW_UP:
        if (event.stateMask == 0) {
          navigator.scrollLines(-1);
          event.doit = false;
        }
        break;

      case SWT.ARROW_DOWN:
        if (event.stateMask == 0) {
          navigator.scrollLines(+1);
          event.doit = false;
        }
        break;

      case SWT.ARROW_LEFT:
        if (event.stateMask == 0) {
          if (horizontalScroll.scrollBy(-1)) {
            redraw();
          }
          event.doit = false;
        }
        break;

      case SWT.ARROW_RIGHT:
        if (event.stateMask == 0) {
          if (horizontalScroll.scrollBy(+1)) {
            redraw();
          }
          event.doit = false;
        }
        break;

      case SWT.PAGE_UP:
        if (event.stateMask == 0) {
          navigator.scrollPages(-1);
          event.doit = false;
        }
        break;

      case SWT.PAGE_DOWN:
        if (event.stateMask == 0) {
          navigator.scrollPages(+1);
          event.doit = false;
        }
        break;

      // When the option is true, Home moves to the top; otherwise it scrolls to the first column.
      case SWT.HOME:
        if (event.stateMask == 0) {
          if (homeEndScrollOption.getValue()) {
            navigator.scrollToStart();
          } else {
            horizontalScroll.scrollToStart();
            redraw();
          }
          event.doit = false;
        } else if (event.stateMask == SWT.MOD1) {
          navigator.scrollToStart();
          event.doit = false;
        }
        break;

      case SWT.END:
        if (event.stateMask == 0) {
          if (homeEndScrollOption.getValue()) {
            navigator.scrollToEnd();
          } else {
            horizontalScroll.scrollToEnd();
            redraw();
          }
          event.doit = false;
        } else if (event.stateMask == SWT.MOD1) {
          navigator.scrollToEnd();
          event.doit = false;
        }
        break;

      default:
    }
  }

  /**
   * Maps vertical bar actions to navigator moves; drag and NONE pass the bar's selection and its
   * largest scrollable value, maximum minus thumb.
   */
  private void handleScrollSelection(Event event) {
    switch (event.detail) {
      case SWT.ARROW_UP :
        navigator.scrollLines(-1);
        break;

      case SWT.ARROW_DOWN:
        navigator.scrollLines(+1);
        break;

      case SWT.PAGE_UP:
        navigator.scrollPages(-1);
        break;

      case SWT.PAGE_DOWN:
        navigator.scrollPages(+1);
        break;

      case SWT.DRAG:
        // The flag suppresses the navigator's bar update during scrollTo, so the thumb is not
        // moved under the pointer; finally clears it even if scrollTo throws.
        draggingScrollBar = true;
        try {
          navigator.scrollTo(verticalBar.getSelection(), verticalBar.getMaximum() - verticalBar.getThumb());
        } finally {
          draggingScrollBar = false;
        }
        break;

      case SWT.NONE:
        navigator.scrollTo(verticalBar.getSelection(), verticalBar.getMaximum() - verticalBar.getThumb());
        break;
    }
  }

  private void handleMouseWheel(Event event) {
    if (navigator == null) {
      return;
    }

    // SWT gives positive counts for scrolling up, so the count is negated into a line delta, e.g.
    // 3 becomes -3.
    navigator.scrollLines(-event.count);
    event.doit = false;
  }

  private void updateVerticalBar() {
    // The thumb is at least 1 even when the model's visible size is 0.
    int thumb = Math.max(1, verticalScroll.getVisibleSize());
    configureScrollBar(
            verticalScroll.getOffset(),
            verticalScroll.getTotalSize(),
            thumb,
            verticalBar);
  }

  private void updateHorizontalBar() {
    int thumb = Math.max(1, horizontalScroll.getVisibleSize());
    configureScrollBar(
            horizontalScroll.getOffset(),
            horizontalScroll.getTotalSize(),
            thumb,
            horizontalBar);
  }

  /**
   * Measures each line for the widest pixel width and the largest line number, then sizes the
   * gutter for that many '8' digits plus 5 px on each side. E.g. largest number 99 prints "100",
   * three digits. The horizontal model gets ceil(maxLineWidth / charWidth) columns, e.g. 703 / 7
   * gives 101, and a viewport of the client width minus the gutter, at least 1.
   */
  private void recomputeMetrics() {
    int maxLineWidth = 1;
    int invisibleLines = -1;

    GC gc = new GC(this);
    try {
      for (ViewerLine line : lines) {
        maxLineWidth = Math.max(maxLineWidth, measureWidth(line.getText(), gc));
        invisibleLines = Math.max(invisibleLines, line.lineNumber);
      }

      int lineNumberDigits = invisibleLines >= 0 ? lineNumberText(invisibleLines).length() : 0;
      gutterWidth =
              lineNumberDigits > 0 ? gc.stringExtent("8".repeat(lineNumberDigits)).x + 5 + 5 : 0;
    } finally {
      gc.dispose();
    }

    int scrollerWidth = (int) Math.ceil(maxLineWidth / charWidth);

    int viewPortWidth = Math.max(1, (int) Math.floor((getClientArea().width - gutterWidth) / charWidth));
    horizontalScroll.setSizes(viewPortWidth, scrollerWidth);
  }

  /**
   * Skips setValues when selection, thumb and maximum already match; otherwise sets minimum 0,
   * increment 1 and a page increment equal to the thumb.
   */
  private static void configureScrollBar(int value, int max, int thumb, ScrollBar scrollBar) {
    if (scrollBar.getSelection() == value && scrollBar.getThumb() == thumb && scrollBar.getMaximum() == max) {
      return;
    }

    scrollBar.setValues(
            value,
            0,
            max,
            thumb,
            1,
            thumb);
  }

}
