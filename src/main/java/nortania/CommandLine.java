/*
 * Holds a command and a parameter string. getTypeNames lists the ${name} variables the parameters
 * use. build splits the parameters into words by whitespace and quotes, then fills in the
 * variables from a resolver.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tool's command and its parameters, which may hold ${name} variables and "quoted" words.
 */
public final class CommandLine {
  /**
   * Names are letters only, so ${a1} or ${a-b} are not variables and stay as written.
   */
  private static final Pattern VARIABLE = Pattern.compile( "\\$\\{([A-Za-z]+)}" );

  private String command;
  private String parameters;

  public CommandLine( String command, String parameters ) {
    this.command = command;
    this.parameters = parameters;
  }

  /**
   * An empty command line that set() fills.
   */
  public CommandLine() {
    this( "", "" );
  }

  public void set( String command, String parameters ) {
    this.command = command;
    this.parameters = parameters;
  }

  public String getCommandLine() {
    return command;
  }

  public String getParameters() {
    return parameters;
  }

  /**
   * The names of the variables that the parameters use.
   */
  public Set<String> getTypeNames() {
    // LinkedHashSet drops repeats while keeping the order of first use.
    Set<String> names = new LinkedHashSet<>();
    Matcher matcher = VARIABLE.matcher( parameters );
    while( matcher.find() ) {
      names.add( matcher.group( 1 ) );
    }
    return names;
  }

  /**
   * The command and the parameters split into words, each variable replaced by its value.
   */
  public String[] build( Function<String, String> resolver ) throws IOException {
    // Example: parameters -o "${name}.txt", with name resolved to my doc, yield the words command,
    // -o and my doc.txt.
    List<String> words = new ArrayList<>();
    words.add( command );
    StringBuilder word = null;
    boolean quoted = false;
    for( char c : parameters.toCharArray() ) {
      // A quote toggles quoting without ending the word, so a"b c" yields the single word ab c,
      // and "" yields an empty word.
      if( c == '"' ) {
        quoted = !quoted;
        word = word != null ? word : new StringBuilder();
      }
      else if( Character.isWhitespace( c ) && !quoted ) {
        if( word != null ) {
          words.add( word.toString() );
          word = null;
        }
      }
      else {
        word = ( word != null ? word : new StringBuilder() ).append( c );
      }
    }
    if( quoted ) {
      throw new IOException( "Missing closing quote" );
    }
    if( word != null ) {
      words.add( word.toString() );
    }
    // Starts at 1, so the command itself is never substituted; values are put in after splitting,
    // so a value containing spaces stays one word.
    for( int i = 1; i < words.size(); i++ ) {
      Matcher matcher = VARIABLE.matcher( words.get( i ) );
      StringBuilder result = new StringBuilder();
      while( matcher.find() ) {
        String value = resolver.apply( matcher.group( 1 ) );
        if( value == null ) {
          throw new IOException( "Unknown variable " + matcher.group() );
        }
        // quoteReplacement keeps $ and backslash in a value literal, instead of treating them as
        // group references.
        matcher.appendReplacement( result, Matcher.quoteReplacement( value ) );
      }
      matcher.appendTail( result );
      words.set( i, result.toString() );
    }
    return words.toArray( new String[0] );
  }
}
