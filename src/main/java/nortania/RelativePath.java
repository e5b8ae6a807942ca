/*
 * A relative path kept as its list of names. Parsing drops "." and empty names, and the path
 * always prints with '/'. Instances never change, and resolve builds a new one.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * A path relative to a target directory, such as an entry's place inside a copied tree: its
 * names, separated by '/'.
 */
public final class RelativePath {
  private final List<String> names;

  private RelativePath( List<String> names ) {
    this.names = names;
  }

  /**
   * The names separated by '/' (or '\'); empty names and "." are dropped.
   */
  public static RelativePath parse( String path ) {
    // The regex matches a single '/' or '\': "a\b/./c//" gives a, b and c.
    return of( path.split( "[/\\\\]" ) );
  }

  /**
   * The names separated by '/' alone, such as those in a tar archive, where a '\' belongs to the
   * name; empty names and "." are dropped.
   */
  public static RelativePath parseLenient( String path ) {
    return of( path.split( "/" ) );
  }

  private static RelativePath of( String[] parts ) {
    List<String> names = new ArrayList<>();
    for( String name : parts ) {
      // Only "." is dropped. ".." stays as a name.
      if( !name.isEmpty() && !name.equals( "." ) ) {
        names.add( name );
      }
    }
    return new RelativePath( names );
  }

  public RelativePath resolve( RelativePath child ) {
    // Works on a copy, so this path stays unchanged.
    List<String> result = new ArrayList<>( names );
    result.addAll( child.names );
    return new RelativePath( result );
  }

  /**
   * The first name, the entry at the top of the tree.
   */
  public String getFirst() {
    // An empty path, such as one parsed from "" or "/", has no first name, and List.get throws.
    return names.get( 0 );
  }

  public int getNameCount() {
    return names.size();
  }

  public String asString() {
    return String.join( "/", names );
  }

  @Override
  public String toString() {
    return asString();
  }
}
