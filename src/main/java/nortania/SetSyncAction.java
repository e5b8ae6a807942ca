package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * markiert alle selektierten Dateien oder rekursiv Dateien als synchronisiert
 */
final class SetSyncAction extends FilterSupport<ActionContext>
{
	//// Fields.

	private final boolean recursive;
	private final Syncer sync;

	//// Construction.

	public SetSyncAction( boolean recursive, ActionContext context, SyncProvider syncProvider )
	{
		super( context );

		this.recursive = recursive;
		this.sync = syncProvider.getSyncer();

		init();
	}

	//// Inquiry.

	@Override
	protected boolean isEnabled( @NotNull ActionContext context )
	{
		// Needs a file item and at least one entry; syncSelected checks again and does nothing if
		// either is missing.
		return super.isEnabled( context ) && context.getFileItem() != null && context.getCount() > 0;
	}

	//// Actions.

	/**
	 * Markiert die selektierten Dateien als synchronisiert.
	 */
	protected void execute( @NotNull ActionContext context )
	{
		var file = context.getFileItem();
		var items = context.getItems();
		if( file == null || items.isEmpty() )
		{
			return;
		}

		// recursive is fixed per instance, so recursive and flat marking are separate actions.
		sync.syncFiles( file, items, recursive );
	}

}
