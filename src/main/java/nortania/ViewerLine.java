/*
 * A line of text with tabs expanded to spaces for display. displayStarts maps each raw index to
 * its display index, and the two index methods convert both ways using it.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * One line as the viewer shows it: the file's text (raw) and the display text, where each tab
 * runs to the next multiple of the tab width, with the mapping between their indexes.
 */
public final class ViewerLine {
  public final int lineNumber;
  @Nullable
  public final TextRange selection;
  private final String rawText;
  /**
   * Replaced on every setTabWidth call, together with displayStarts.
   */
  private String text;
  // The display index of each raw character, and one past the end.
  private int[] displayStarts;

  public ViewerLine( int lineNumber, int tabWidth, String rawText, @Nullable TextRange selection ) {
    this.lineNumber = lineNumber;
    this.rawText = rawText;
    this.selection = selection;
    setTabWidth( tabWidth );
  }

  public void setTabWidth( int tabWidth ) {
    StringBuilder display = new StringBuilder( rawText.length() );
    // One extra slot holds the display length, so the end index of the raw text maps too.
    displayStarts = new int[rawText.length() + 1];
    for( int i = 0; i < rawText.length(); i++ ) {
      displayStarts[i] = display.length();
      char c = rawText.charAt( i );
      if( c == '\t' ) {
        // A tab always advances to the next tab stop. With width 4, at display column 5 it adds 3
        // spaces, and at column 4 it adds a full 4. tabWidth must be positive, because 0 makes %
        // throw ArithmeticException.
        display.append( " ".repeat( tabWidth - display.length() % tabWidth ) );
      }
      else {
        display.append( c );
      }
    }
    displayStarts[rawText.length()] = display.length();
    text = display.toString();
  }

  public String getText() {
    return text;
  }

  public String getRawText() {
    return rawText;
  }

  /**
   * The display index where the raw character starts; past the end, the display length.
   */
  public int modelToDisplayIndex( int index ) {
    // Indexes past the end are clamped to the raw length. A negative index is not clamped and
    // throws.
    return displayStarts[Math.min( index, rawText.length() )];
  }

  /**
   * The raw character whose display span holds the display index; past the end, the raw length.
   */
  public int displayToModelIndex( int index ) {
    int model = 0;
    // A linear scan for the first character whose span ends after the index. For "a\tb" with width
    // 4, displayStarts is [0,1,4,5], so display indexes 1 to 3 all map to raw index 1, the tab.
    while( model < rawText.length() && displayStarts[model + 1] <= index ) {
      model++;
    }
    return model;
  }
}
