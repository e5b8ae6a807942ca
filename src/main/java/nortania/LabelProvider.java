/*
 * Looks up the label text of an ActionKey, as MenuDefinition.addAction uses it.
 */
package nortania;

/**
 * The registered label of a command.
 */
public interface LabelProvider {
  String getLabel( ActionKey key );
}
