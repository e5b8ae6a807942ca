/*
 * apply() receives the page context that the follow-up acts on.
 */
package nortania;

/**
 * The UI follow-up of background work.
 */
public interface TaskResult {
  void apply( PageContext pageContext );
}
