/*
 * Callbacks per link id: linkClicked gets the link's data, getLinkTooltip gives its text,
 * fillLinkMenu adds entries to the given PopupMenuBuilder.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * What the links of a link label do: a click, the tooltip and the context menu of each link id.
 */
public interface LinkListener {
  void linkClicked( @NotNull String linkId, Object data );

  String getLinkTooltip( @NotNull String linkId );

  void fillLinkMenu( @NotNull String linkId, Object data, @NotNull PopupMenuBuilder menu, @NotNull Control control );
}
