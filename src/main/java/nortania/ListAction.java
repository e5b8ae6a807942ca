/*
 * Base for actions that copy text about the current items to the clipboard, with factories for the
 * name, path and text variants. execute copies the context's items into a new list and sorts it
 * with the task context's comparator. It then asks the subclass for text and sets the clipboard
 * only when that text is not empty.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ListAction extends FilterSupport<ActionContext>
{
	//// Static.

	public static BaseTask createNameAction( ActionContext context )
	{
		return new NameAction( context );
	}

	public static BaseTask createPathAction( ActionContext context )
	{
		return new PathAction( context );
	}

	public static BaseTask createTextAction( ActionContext context )
	{
		return new TextAction( context );
	}

	//// Construction.

	ListAction( ActionContext context )
	{
		super( context );

		init();
	}

	//// Actions.

	protected void execute( @NotNull ActionContext context )
	{
		// Sorting a new list leaves the context's own collection in its original order.
		var items = new ArrayList<FileEntry>( context.getItems() );
		items.sort( context.getTaskContext().getComparator() );

		var text = buildText( context.getSelection(), items );
		// Null or empty text from buildText leaves the clipboard unchanged.
		if( TextUtil.isEmpty( text ))
		{
			return;
		}

		Clipboards.setText( text );
	}

	@Nullable
	protected abstract String buildText( @NotNull SelectableItem selection, @NotNull List<FileEntry> items );
}
