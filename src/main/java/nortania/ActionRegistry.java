/*
 * Registers a command key with its label and returns a CommandRegistry.Registration.
 */
package nortania;

/**
 * Takes the label, category and shortcuts of each command.
 */
public interface ActionRegistry {
  CommandRegistry.Registration register( ActionKey key, String label );
}
