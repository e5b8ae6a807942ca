package nortania;

import org.jetbrains.annotations.NotNull;

class HistoryForwardAction extends HistoryMenuAction
{
	final TaskContext navigator;

	HistoryForwardAction( ActionContext context, TaskContext navigator )
	{
		super( context );
		this.navigator = navigator;
		init();

		setIcon( Images.nextIcon() );
		setTooltip( "Go to next directory in history.\nClick and hold for full history." );
	}

	@NotNull
	@Override

	protected TaskContext getNavigator( @NotNull ActionContext context )
	{
		// Uses the navigator given at construction and ignores the context's task for all history
		// lookups.
		// The base constructor asks before the navigator is set; the context's task answers then.
		return this.navigator != null ? this.navigator : super.getNavigator( context );
	}

}
