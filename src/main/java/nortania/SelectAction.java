/*
 * Action that navigates into the selection's target. It is enabled only when the selection is a
 * directory, and execute does nothing when the target is null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SelectAction extends FilterSupport<ActionContext>
{
	//// Construction.

	public SelectAction( ActionContext context )
	{
		super( context );

		init();
	}

	//// Inquiry.

	@Override
	protected boolean isEnabled( @NotNull ActionContext context )
	{
		return super.isEnabled( context ) && context.getSelection().isDirectory();
	}

	//// Actions.

	protected void execute( @NotNull ActionContext context )
	{
		var viewport = context.getTaskContext();
		var target = context.getSelection().getTarget();
		if( target == null )
		{
			return;
		}
		viewport.navigate( target );
	}

}
