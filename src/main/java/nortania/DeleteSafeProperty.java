package nortania;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

/**
 * Defines the default for the "Delete Physically (safe)" file manager action.
 */
class DeleteSafeProperty extends @QPropDescB(key = "fileManager.deletePhysical.safe", def = true, needsRestart = false, desc = "This option configures the default button of the confirmation dialog for 'Delete Physically' - `true`...'Cancel', `false`...'Delete Permanently'.") BooleanProperty {
}
