/*
 * Action that steps forward in a navigator's history and fills a drop-down menu with the history's
 * entries. The navigator comes from getNavigator, which by default returns the context's task
 * context and may be overridden by subclasses; isEnabled, execute and fillMenu all obtain it
 * there.
 */
package nortania;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public class HistoryMenuAction extends FilterSupport<ActionContext> implements MenuProvider
{
	//// Static.

	public static BaseTask create( TaskContext viewport, ActionContext context )
	{
		// Returns the forward variant bound to the given viewport instead of the context's task.
		return new HistoryForwardAction( context, viewport );
	}

	//// Construction.

	public HistoryMenuAction( ActionContext context )
	{
		super( context );

		init();
	}

	//// Inquiry.

	@Override
	protected final boolean isEnabled( @NotNull ActionContext context )
	{
		// Enabled only while the history has a next entry for execute to take.
		return super.isEnabled( context ) && getNavigator( context ).getHistory().hasNext();
	}

	//// Actions.

	protected final void execute( @NotNull ActionContext context )
	{
		var navigator = getNavigator( context );
		var history = navigator.getHistory();
		var target = history.next();
		navigator.navigate( target );
	}

	@Override
	public void fillMenu( @NotNull MenuSink sink )
	{
		var navigator = getNavigator( (ActionContext) getContext() );
		var history = navigator.getHistory();

		var set = new HashSet<>();
		var first = true;

		for( var e : history.getEntries() )
		{
			// Entries already added, by equals and hashCode, are skipped. The first distinct entry
			// goes in through addFirst and the rest are appended.
			if( !set.add( e ))
			{
				continue;
			}
			var childAction = new HistoryEntryItem( this, e.getName(), navigator, e );
			if( first )
			{
				sink.addFirst( childAction );
				first = false;
			}
			else
			{
				sink.add( childAction );
			}
		}
	}

	//// Access.

	@NotNull
	protected TaskContext getNavigator( @NotNull ActionContext context )
	{
		var viewport = context.getTaskContext();

		return viewport;
	}

}
