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
    return text.replace( "&", "&&" );
  }

  public static boolean isEmpty( String text ) {
    return text == null || text.isEmpty();
  }
}
