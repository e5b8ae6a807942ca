/*
 * Base for clipboard actions that write one line per item. It is enabled only when the context has
 * at least one item. It joins the subclass's formatItem results with newlines, in the order
 * ListAction sorted them.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class ItemListAction extends ListAction
{
	//// Construction.

	protected ItemListAction( ActionContext context )
	{
		super( context );
	}

	//// Inquiry.

	@Override
	protected boolean isEnabled( @NotNull ActionContext context )
	{
		return super.isEnabled( context ) && context.getCount() > 0;
	}

	//// Actions.

	@NotNull
	protected abstract String formatItem( @NotNull SelectableItem selection, @NotNull FileEntry item );

	@Override
	protected String buildText( @NotNull SelectableItem selection, @NotNull List<FileEntry> items )
	{
		var builder = new StringBuilder();

		for( var f : items )
		{
			// A separator goes before every entry except the first, so three items give a\nb\nc
			// with no trailing newline.
			if( builder.length() > 0 )
			{
				builder.append( "\n" );
			}
			builder.append( formatItem( selection, f ));
		}

		return builder.toString();
	}

}
