/*
 * Completion entry for the opposite pane's directory. It reads oppositeDir from its owning menu
 * each time, so resolving and drawing the detail both need that field to be non-null, and the menu
 * adds this entry only in that case.
 */
package nortania;

import java.nio.file.Path;

class OppositeDirItem extends PathItem
{
	final FavoritesMenu owner;

	OppositeDirItem( FavoritesMenu owner )
	{
		this.owner = owner;
	}

	@Override
	public Path resolvePath( PathResolver pathService )
	{
		return owner.oppositeDir;
	}

	@Override
	protected void drawLabel( LabelBuilder texts )
	{
		texts.append( "Opposite Directory" );
	}

	@Override
	protected void drawDetail( LabelBuilder details )
	{
		details.append( owner.oppositeDir.toString(), Colors.getDefault() );
	}

}
