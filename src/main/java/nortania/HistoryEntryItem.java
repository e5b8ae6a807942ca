/*
 * Menu task for one history entry: running it tells the stored navigator to go to the stored
 * target. The parent argument is not kept.
 */
package nortania;

class HistoryEntryItem extends BaseTask
{
	final TaskContext navigator;
	final SelectableItem target;

	HistoryEntryItem( HistoryMenuAction parent, String text, TaskContext navigator, SelectableItem target )
	{
		super( text );
		this.navigator = navigator;
		this.target = target;
	}

	@Override
	protected void run()
	{
		navigator.navigate( target );
	}

}
