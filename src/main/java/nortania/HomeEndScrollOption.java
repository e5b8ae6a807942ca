/*
 * Boolean setting, default true and applied without restart, that chooses whether Home and End
 * scroll the file viewer vertically or horizontally.
 */
package nortania;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

class HomeEndScrollOption extends @QPropDescB(
  key = "fileManager.viewer.homeEndScrollVertically",
  def = true,
  needsRestart = false,
  desc = "If this option is set the `false`, the Home and End keys scroll horizontally (Ctrl/Cmd+Home and Ctrl/Cmd+End to scroll vertically). If set to `true`, the Home and End keys scroll vertically instead."
) BooleanProperty {
}
