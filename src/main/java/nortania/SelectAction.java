package nortania;

import org.jetbrains.annotations.NotNull;

public final class SelectAction extends FilterSupport
{
	//// Construction.

	public SelectAction( ActionContext context )
	{
		super( context );

		init();
	}

	//// Inquiry.

	@Override
	protected boolean canPerform( @NotNull ActionContext context )
	{
		// Only directory selections enable this action.
		return super.canPerform( context ) && context.getSelection().isDirectory();
	}

	//// Actions.

	protected void applySelection( @NotNull ActionContext context )
	{
		var viewport = context.getTaskContext();
		var target = context.getSelection().getTarget();
		// A directory selection without a target is ignored rather than navigated.
		if( target == null )
		{
			return;
		}
		viewport.navigate( target );
	}

	@Override
	protected void perform( Object context )
	{
		applySelection( (ActionContext) context );
	}

}
