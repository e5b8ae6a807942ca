/*
 * Pairs a variable name with a label; fill() stores a path in a variable map under that name,
 * replacing any earlier value for it.
 */
package nortania;

import java.util.Map;

/**
 * What a tool is started on: its id is the name of the variable, such as ${file}, that the tool's
 * parameters take the path from.
 */
public final class TargetType {
  private final String id;
  private final String label;

  public TargetType( String id, String label ) {
    this.id = id;
    this.label = label;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public void fill( String value, Map variables ) {
    variables.put( id, value );
  }
}
