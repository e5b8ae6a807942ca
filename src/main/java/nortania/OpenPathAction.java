/*
 * Action that navigates the task context to a directory item built from its current path. It is
 * enabled only while a current path exists, and execute checks for null again instead of relying
 * on the enabled state.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class OpenPathAction extends FilterSupport<ActionContext>
{
	//// Construction.

	public OpenPathAction( ActionContext context )
	{
		super( context );

		init();
	}

	//// Inquiry.

	@Override
	protected boolean isEnabled( @NotNull ActionContext context )
	{
		return super.isEnabled( context ) && context.getTaskContext().getCurrentPath() != null;
	}

	//// Actions.

	protected void execute( @NotNull ActionContext context )
	{
		var window = context.getTaskContext();
		var path = window.getCurrentPath();
		if( path != null )
		{
			window.navigate( FileItem.forDirectory( path ));
		}
	}

}
