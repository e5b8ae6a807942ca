/*
 * Copies the item names, one per line and sorted, to the clipboard through ItemListAction.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameAction extends ItemListAction
{
	NameAction( ActionContext context )
	{
		super( context );
	}

	@NotNull
	@Override
	protected String formatItem( @NotNull SelectableItem selection, @NotNull FileEntry item )
	{
		return item.getName();
	}

}
