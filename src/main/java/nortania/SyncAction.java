package nortania;

import org.jetbrains.annotations.NotNull;

final class SyncAction extends FilterSupport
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

	protected void runSync( @NotNull ActionContext context )
	{
		// The context is not read; this starts the syncer obtained at construction.
		syncer.start();
	}

	@Override
	protected void perform( Object context )
	{
		runSync( (ActionContext) context );
	}

}
