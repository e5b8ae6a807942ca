package nortania;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

/**
 * Whether the Copy dialog's target field opens with the name part selected.
 */
class CopyTargetProperty extends @QPropDescB(
    key = "fileManager.copyFile.preselectName",
    def = true,
    needsRestart = false,
    desc = "This option defines whether the name part of the target file should be preselected in the Copy dialog."
) BooleanProperty {
}
