/*
 * Static string helpers for labels and display text; the class can't be instantiated.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class TextUtil {
  private TextUtil() {
  }

  /**
   * The label of a command that asks for more before it acts.
   */
  public static String ellipsis( String label ) {
    return label + "...";
  }

  @Nullable
  public static String emptyToNull( @Nullable String text ) {
    return isEmpty( text ) ? null : text;
  }

  /**
   * The text for a label, where '&' would mark a mnemonic.
   */
  public static String forLabel( String text ) {
    // "Save & Exit" becomes "Save && Exit", which shows a single ampersand.
    return text.replace( "&", "&&" );
  }

  /**
   * The bytes as hexadecimal digits, two each.
   */
  public static String toHex( byte[] bytes, boolean upperCase ) {
    StringBuilder builder = new StringBuilder();
    for( byte b : bytes ) {
      // Each byte is formatted unsigned, so {10, -1} gives 0aff, or 0AFF in upper case.
      builder.append( String.format( upperCase ? "%02X" : "%02x", b ) );
    }
    return builder.toString();
  }

  public static void appendRepeat( char c, int count, StringBuilder builder ) {
    // A count of zero or less appends nothing.
    builder.append( String.valueOf( c ).repeat( Math.max( 0, count ) ) );
  }

  public static boolean isEmpty( String text ) {
    return text == null || text.isEmpty();
  }
}
