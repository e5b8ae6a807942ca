/*
 * Boolean option, default true and applied without restart, that MoveFileDialog reads to decide
 * whether the target field preselects the name part.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

class MovePreselectNameOption extends @QPropDescB(
    key = "fileManager.moveFile.preselectName",
    def = true,
    needsRestart = false,
    desc = "This option defines whether the name part of the target file should be preselected in the Move dialog."
) BooleanProperty {
}
