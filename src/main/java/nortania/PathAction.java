/*
 * Copies each item to the clipboard, one per line, in the form that the selection's formatEntry
 * gives, through ItemListAction.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class PathAction extends ItemListAction
{
	PathAction( ActionContext context )
	{
		super( context );
	}

	@NotNull
	@Override
	protected String formatItem( @NotNull SelectableItem selection, @NotNull FileEntry item )
	{
		return selection.formatEntry( item );
	}

}
