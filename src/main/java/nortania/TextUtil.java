package nortania;

public final class TextUtil {
  private TextUtil() {
  }

  /**
   * The label of a command that asks for more before it acts.
   */
  public static String ellipsis( String label ) {
    return label + "...";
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
