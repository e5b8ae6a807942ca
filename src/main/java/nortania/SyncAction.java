/*
 * Action that starts the syncer taken from the provider at construction. It adds no enabled
 * condition beyond those of the base class.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class SyncAction extends FilterSupport<ActionContext>
{
	//// Fields.

	private final Syncer syncer;

	//// Construction.

	public SyncAction( ActionContext context, SyncProvider syncProvider )
	{
		super( context );

		syncer = syncProvider.getSyncer();

		init();
	}

	//// Actions.

	protected void execute( @NotNull ActionContext context )
	{
		syncer.start();
	}

}
