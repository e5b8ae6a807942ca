/*
 * Copies just the selection's own path and ignores the items list, so the sorting done by
 * ListAction has no effect on the text.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TextAction extends ListAction
{
	TextAction( ActionContext context )
	{
		super( context );
	}

	@Override
	protected String buildText( @NotNull SelectableItem selection, @Nullable List<FileEntry> items )
	{
		return selection.getPath().toString();
	}
}
