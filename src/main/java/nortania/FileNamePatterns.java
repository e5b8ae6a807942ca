/*
 * Turns a list of shell-style wildcards into one name predicate by translating each glob into a
 * regular expression and testing a name against all of them.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * File name patterns such as "*.txt" or "a?c.*": several are separated by ';', ',' or spaces,
 * and a name matches when it matches one of them.
 */
public final class FileNamePatterns {
  private FileNamePatterns() {
  }

  public static Predicate<String> matcher( String patterns ) {
    List<Pattern> regexes = new ArrayList<>();
    // Separators in any mix split the list, and an empty piece from a leading separator is
    // skipped: ' ;*.txt' gives one pattern, while an empty string gives none, and then no name
    // matches.
    for( String glob : patterns.split( "[;,\\s]+" ) ) {
      if( glob.isEmpty() ) {
        continue;
      }
      StringBuilder regex = new StringBuilder();
      for( char c : glob.toCharArray() ) {
        // Every other character is quoted so regex meta characters match literally; 'a?c.*'
        // becomes 'a', any one character, 'c', a literal dot, then anything. matches() requires
        // the whole name to fit and is case-sensitive.
        regex.append( c == '*' ? ".*" : c == '?' ? "." : Pattern.quote( String.valueOf( c ) ) );
      }
      regexes.add( Pattern.compile( regex.toString() ) );
    }
    return name -> regexes.stream().anyMatch( regex -> regex.matcher( name ).matches() );
  }
}
